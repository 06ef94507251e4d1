#!/usr/bin/env bash
# Run by Maven before the compile. Unpacks each AAR that Maven copied into target/aar, puts its
# classes into target/classes, and has Debian's aapt make the R classes and the resource apk that
# Robolectric reads, from the app's res first, then each library's.
set -eu
cd "$(dirname "$0")"
mkdir -p target/classes target/generated-sources/r
res="-S src/main/res"
packages=""
for aar in target/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir"
  (cd "$dir" && jar xf "../$(basename "$aar")")
  (cd target/classes && jar xf "../aar/$(basename "$dir")/classes.jar")
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res="$res -S $dir/res"; fi
  packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${packages#:}" \
  -J target/generated-sources/r -F target/resources.apk
