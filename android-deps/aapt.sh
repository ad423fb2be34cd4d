#!/usr/bin/env bash
# Runs Debian's aapt over the app's resources and every unzipped AAR's res/ (the app's first, so it wins),
# making R.java for the app and for each AAR package whose classes refer to their own R, and the
# resources APK that Robolectric reads.   aapt.sh SRC_MAIN AAR_DIR R_OUT APK_OUT
set -eu
src=$1 aars=$2 rout=$3 apk=$4
res=(-S "$src/res") extra=()
for dir in "$aars"/*/; do
  [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res+=(-S "$dir/res")
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -f "$dir/classes.jar" ] && unzip -p "$dir/classes.jar" '*.class' 2>/dev/null | grep -aq "${pkg//.//}/R\\$" && extra+=("$pkg")
done
mkdir -p "$rout"
aapt package -f -m --auto-add-overlay -M "$src/AndroidManifest.xml" "${res[@]}" -A "$src/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${extra[*]}")" -J "$rout" -F "$apk"
