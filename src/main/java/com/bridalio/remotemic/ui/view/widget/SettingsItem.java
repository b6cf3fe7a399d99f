/*
 * A settings row built in code. It inflates a layout with a title, a second title, a subtitle and
 * an icon, applies the SettingsItem XML attributes to those children, and adds the row at full
 * width with a fixed height. Setters change the children afterwards. The subtitle hides itself
 * when given empty text, and setIcon hides the icon for resource 0. Enabling or disabling the row
 * passes that state to every child.
 */
package com.bridalio.remotemic.ui.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.bridalio.remotemic.R;

public class SettingsItem extends FrameLayout {
    private TextView titleTextView;
    private TextView secondTitleTextView;
    private TextView subtitleTextView;
    private ImageView iconImageView;
    private static final int DEFAULT_SUBTITLE_MAX_LINES = 1;

    public SettingsItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflated with no parent, so the root's own layout params from XML are dropped; width and
        // height are set below, before addView.
        View rootView = inflate(getContext(), R.layout.w_settings_item, null);
        titleTextView = rootView.findViewById(R.id.title_text_view);
        secondTitleTextView = rootView.findViewById(R.id.second_title_text_view);
        subtitleTextView = rootView.findViewById(R.id.subtitle_text_view);
        iconImageView = rootView.findViewById(R.id.icon_image_view);
        // One line by default, replaced only when itemSubtitleMaxLines is present.
        subtitleTextView.setMaxLines(DEFAULT_SUBTITLE_MAX_LINES);

        // The height starts from the settings_row_height dimension and is replaced only if
        // itemRowHeight is given.
        int height = getResources().getDimensionPixelSize(R.dimen.settings_row_height);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingsItem);
        final int indexCount = typedArray.getIndexCount();
        // getIndexCount and getIndex visit only the attributes actually set on this view, so any
        // absent attribute leaves the inflated layout's value in place.
        for (int index = 0; index < indexCount; index++) {
            int attr = typedArray.getIndex(index);
            switch (attr) {
                case R.styleable.SettingsItem_itemTitle:
                    setTitle(typedArray.getString(attr));
                    break;
                case R.styleable.SettingsItem_itemTitleColor:
                    titleTextView.setTextColor(typedArray.getColor(attr, 0));
                    break;
                case R.styleable.SettingsItem_itemSecondTitle:
                    setSecondTitle(typedArray.getString(attr));
                    break;
                case R.styleable.SettingsItem_itemSubtitle:
                    // Goes through setSubtitle, so an empty subtitle attribute also hides the
                    // subtitle view.
                    setSubtitle(typedArray.getString(attr));
                    break;
                case R.styleable.SettingsItem_itemSubtitleColor:
                    subtitleTextView.setTextColor(typedArray.getColor(attr, 0));
                    break;
                case R.styleable.SettingsItem_itemSubtitleMaxLines:
                    subtitleTextView.setMaxLines(typedArray.getInt(attr, DEFAULT_SUBTITLE_MAX_LINES));
                    break;
                case R.styleable.SettingsItem_itemIcon:
                    // Giving itemIcon forces the icon visible, whatever the layout set.
                    @DrawableRes int icon = (typedArray.getResourceId(attr, 0));
                    iconImageView.setImageResource(icon);
                    iconImageView.setVisibility(VISIBLE);
                    break;
                case R.styleable.SettingsItem_itemRowHeight:
                    height = typedArray.getDimensionPixelSize(attr, height);
                    break;
                default:
                    break;
            }
        }

        // Recycled only after every read, because a recycled TypedArray cannot be read.
        typedArray.recycle();
        rootView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        addView(rootView);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Passed to each child so that their enabled state follows the row's.
        titleTextView.setEnabled(enabled);
        secondTitleTextView.setEnabled(enabled);
        subtitleTextView.setEnabled(enabled);
        iconImageView.setEnabled(enabled);
    }

    public void setIcon(@DrawableRes int iconRes) {
        // Resource 0 means no icon and collapses the image view so it takes no space.
        iconImageView.setVisibility(iconRes == 0 ? GONE : VISIBLE);
        iconImageView.setImageResource(iconRes);
    }

    public void setSecondTitle(String secondTitle) {
        this.secondTitleTextView.setText(secondTitle);
    }

    public void setSubtitle(String subtitle) {
        subtitleTextView.setText(subtitle);
        // Null or empty text collapses the subtitle so the row shows only its titles.
        subtitleTextView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);
    }

    public void setSubtitleColor(int color) {
        subtitleTextView.setTextColor(color);
    }

    public void setSubtitleVisibility(int visibility) {
        subtitleTextView.setVisibility(visibility);
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public void setTitleColor(int color) {
        titleTextView.setTextColor(color);
    }

    public void setTitle(int titleId) {
        titleTextView.setText(titleId);
    }

    public void setSubtitle(int subtitleId) {
        // Resource id 0 maps to null, which clears the text and, through setSubtitle(String),
        // hides the subtitle.
        String subtitle = subtitleId == 0 ? null : getResources().getString(subtitleId);
        setSubtitle(subtitle);
    }
}
