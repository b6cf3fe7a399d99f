/*
 * Shows a bottom sheet listing the audio sources reported by deviceInfoUtils and marks the one
 * whose id matches the stored selection. When the view is created it reads the selected id from
 * the mic settings storage, turns the source map into AudioSource items and hands them to a
 * RecyclerView adapter. Tapping a row passes that row's device to the view model's
 * switchSoundSource, closes the sheet, then sends an analytics event with the device type. The
 * injected fields are filled in the init block, so they are set before any lifecycle callback
 * runs.
 */
package com.bridalio.remotemic.ui.view.dialog

import androidx.fragment.app.FragmentManager

import android.content.Context
import android.media.AudioDeviceInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.bridalio.mevo.remoteaudio.AudioBroadcaster
import com.bridalio.remotemic.R
import com.bridalio.remotemic.common.app.MicApplication
import com.bridalio.remotemic.common.utils.DeviceInfoUtils
import com.bridalio.remotemic.common.utils.ViewUtils
import com.bridalio.remotemic.data.analytics.AnalyticsController
import com.bridalio.remotemic.data.analytics.model.AnalyticsEvent
import com.bridalio.remotemic.domain.Repository
import com.bridalio.remotemic.ui.viewmodel.fragmentvm.MicFragmentViewModel

import kotlinx.android.extensions.LayoutContainer
import javax.inject.Inject

class AudioSourcesDialogFragment : BottomSheetDialogFragment() {

    @Inject
    lateinit var repository: Repository

    @Inject
    lateinit var deviceInfoUtils: DeviceInfoUtils

    @Inject
    lateinit var analyticsController: AnalyticsController

    init {
        MicApplication.component.inject(this)
    }

    /**
     * Created lazily on the first tap and scoped to this fragment, so each dialog instance gets
     * its own view model.
     */
    private val micViewModel: MicFragmentViewModel by lazy {
        ViewModelProviders.of(this).get(MicFragmentViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dfr_audio_sources, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Declared var because it is replaced below when the map lacks this id.
        var selectedSoundId: Int = repository.getMicSettingsStorage().getSelectedSoundSourceId()

        val sourcesMap: Map<Int, AudioDeviceInfo?> = deviceInfoUtils.getAudioSources()
        // The stored source is no longer available, so nothing is marked as selected
        if (!sourcesMap.containsKey(selectedSoundId)) {
            selectedSoundId = AudioBroadcaster.DEFAULT_SELECTED_SOUND_SOURCE
        }

        // Map keys are unique, so at most one item is marked selected; if the fallback id is not a
        // key either, none is. The list keeps the map's iteration order, and list indexes are the
        // adapter positions the click handler uses to look items up.
        val sourcesList: List<AudioSource> = sourcesMap
            .map { AudioSource(it.value, it.key == selectedSoundId) }

        requireView().findViewById<RecyclerView>(R.id.audioSourceList)
            .adapter = AudioSourceAdapter(requireContext(), sourcesList) {
            // deviceInfo may be null and is passed on unchanged.
            micViewModel.switchSoundSource(sourcesList[it].deviceInfo)
            dismiss()
            val deviceInfo = sourcesList[it].deviceInfo
            // The event gets a null type when the chosen source has no device info.
            analyticsController.send(AnalyticsEvent.MevoMicAudioSourceChanged(deviceInfo?.type))
        }

        requireView().findViewById<AppCompatTextView>(R.id.buttonCancel).setOnClickListener {
            dismiss()
        }
    }

    fun show(fragmentManager: FragmentManager) {
        // Uses the class's simple name as the fragment tag.
        this.show(fragmentManager, AudioSourcesDialogFragment::class.java.simpleName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class AudioSourceAdapter(
        private val context: Context,
        private var sourcesList: List<AudioSource>,
        private val clickListener: (index: Int) -> Unit
    ) : RecyclerView.Adapter<AudioSourceViewHolder>() {
        override fun getItemCount(): Int = sourcesList.size

        override fun onBindViewHolder(holder: AudioSourceViewHolder, position: Int) {
            holder.bind(sourcesList[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioSourceViewHolder {
            val view = LayoutInflater
                .from(context)
                .inflate(R.layout.it_audio_source, parent, false)

            return AudioSourceViewHolder(view, clickListener)
        }
    }

    inner class AudioSourceViewHolder(
        override val containerView: View,
        private val clickListener: (index: Int) -> Unit
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        init {
            // The listener is set once per holder, and adapterPosition is read at click time, so a
            // recycled holder reports the row it currently shows.
            containerView.setOnClickListener {
                clickListener(adapterPosition)
            }
        }

        fun bind(audioSource: AudioSource) {
            // A null deviceInfo gives a null type, which is still handed to the name lookup.
            containerView.findViewById<AppCompatTextView>(R.id.audioSourceView).text =
                    deviceInfoUtils.getAudioSourceNameByType(audioSource.deviceInfo?.type)

            // Shows the check mark only on the selected row and updates it on every bind, so a
            // recycled view never keeps a stale mark.
            ViewUtils.setVisibility(
                audioSource.selected,
                containerView.findViewById<AppCompatImageView>(R.id.selectedView)
            )
        }
    }

    data class AudioSource(
        val deviceInfo: AudioDeviceInfo?,
        var selected: Boolean = false
    )
}
