#!/bin/sh
# Unzips the Android libraries (aar) copied to target/aar into target/classes, then makes R and
# target/res-apk/resources.ap_ from src/main/res, src/main/assets and the libraries' res with Debian's aapt.
set -e
mkdir -p target/gen target/res-apk target/classes src/main/assets
res="-S src/main/res"; pkgs="cn.valratia:com.brirovio.sina.libcommon"
for a in target/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d target/classes -x 'META-INF/*' 2>/dev/null || true
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  case "$p" in androidx.*) continue;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res="$res -S $d/res"
    [ -n "$p" ] && pkgs="$pkgs:$p"
  fi
done
aapt package -f -m --auto-add-overlay -J target/gen -M src/main/AndroidManifest.xml $res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" -F target/res-apk/resources.ap_
