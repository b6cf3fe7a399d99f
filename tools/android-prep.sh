#!/bin/bash
# Unpack the AARs that maven-dependency-plugin copied, extract their classes.jar (and libs/*.jar) into target/aar-classes,
# and run aapt (Debian's, API 29 framework-res) to make R.java for the app + every library package
# and a resources .ap_ for Robolectric, then BuildConfig.java.
# usage: android-prep.sh <target dir> <app manifest> <app res dir> <assets dir> <app package>
set -euo pipefail
T=$1; MANIFEST=$2; APPRES=$3; ASSETS=$4; PKG=$5
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install -y android-framework-res" >&2; exit 1; }
rm -rf "$T/aars" "$T/generated-sources/r"
rm -rf "$T/aar-classes"; mkdir -p "$T/aars" "$T/aar-classes" "$T/generated-sources/r" "$ASSETS"
resargs=(); pkgs=()
for aar in "$T"/aar-files/*.aar; do
  n=$(basename "$aar" .aar); d="$T/aars/$n"; mkdir -p "$d"
  (cd "$d" && jar xf "$aar")
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$T/aar-classes" && jar xf "$j")
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then resargs+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
rm -f "$T/aar-classes/META-INF/MANIFEST.MF"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$PKG" | paste -sd: -)
echo "aapt: ${#pkgs[@]} library packages"
aapt package -f -m --auto-add-overlay \
  -J "$T/generated-sources/r" \
  -M "$MANIFEST" \
  -S "$APPRES" "${resargs[@]}" \
  -A "$ASSETS" \
  -I "$FW" \
  --extra-packages "$extra" \
  -F "$T/resources.ap_"
# BuildConfig, as the Android build would generate it for this (debug) build
mkdir -p "$T/generated-sources/r/${PKG//.//}"
cat > "$T/generated-sources/r/${PKG//.//}/BuildConfig.java" <<EOF
package $PKG;

public final class BuildConfig {
  public static final boolean RELEASE_LOGS_ONLY = false;
}
EOF
