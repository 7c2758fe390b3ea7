#!/bin/sh
# The Android build step that Maven lacks: the AARs' classes, the linked resources and R classes.
set -e
cap=node_modules/@capacitor/android/capacitor/src/main
mkdir -p target/r target/classes
pkgs=com.getcapacitor.android
for aar in target/dependency/*.aar; do
  d=${aar%.aar}
  unzip -qo "$aar" -d "$d"
  unzip -qo "$d/classes.jar" -d target/classes
  if [ -d "$d/res" ]; then
    aapt2 compile --dir "$d/res" -o "$d.zip" && flats="$flats -R $d.zip"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
  fi
done
aapt2 compile --dir $cap/res -o target/cap.zip
aapt2 compile --dir src/main/res -o target/app.zip
# Keeps the ids of the committed R.
printf 'com.prirora.app:xml/config = 0x7f110000\ncom.prirora.app:xml/file_paths = 0x7f110001\n' > target/ids.txt
aapt2 link -o target/app.apk -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml \
  --stable-ids target/ids.txt --auto-add-overlay $flats target/cap.zip target/app.zip -A $cap/assets -A src/main/assets \
  --java target/r --custom-package com.getcapacitor.android --extra-packages $pkgs
