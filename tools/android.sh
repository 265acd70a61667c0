#!/usr/bin/env bash
# Build step for the Android parts Maven can't handle by itself (called by pom.xml).
#   android.sh main|test <aar dir> <class output dir> <target dir>
# Unpacks each AAR that dependency:copy-dependencies put in <aar dir>/<scope> and its jars' classes
# into the class output dir; for main it then runs aapt once over the app's and the AARs'
# resources, writing R.java for the app and each AAR package and the resource APK Robolectric reads.
set -euo pipefail
scope=$1 aars=$2 classes=$3 target=$4
mkdir -p "$classes"
res_args=() packages=()
for aar in "$aars/$scope"/*.aar; do
  [ "$scope" = test ] && [ -f "$aars/main/$(basename "$aar")" ] && continue
  dir="$aars/unpacked/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*'
  done
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
[ "$scope" = main ] || exit 0

mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res_args[@]}" \
  -J "$target/generated-sources/r" --extra-packages "$extra" \
  -F "$target/resources.ap_"
