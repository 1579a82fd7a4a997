#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar, puts their classes into the
# output folder, and runs aapt over the app's and the libraries' resources: R.java for
# the app, for the R packages that the code imports, and for each library's own package.
set -euo pipefail
target=$1 out=$2
cd "$target/aar"
for a in *.aar; do d=${a%.aar}; [ -d "$d" ] || { mkdir "$d"; unzip -qo "$a" -d "$d"; }; done
mkdir -p "$out"
for j in */classes.jar */libs/*.jar; do
  [ -f "$j" ] || continue
  unzip -qo "$j" -d "$out" || [ $? = 11 ]   # 11: a jar with nothing in it
done
rm -rf "$out/META-INF"
res=() pkgs="com.obdatro.app:com.obdatro.jzdzh:com.outlets.resources:com.obdatro.common:com.iflytek.voicedemo"
for d in */; do
  d=${d%/}
  [ -d "$d/res" ] && res+=(-S "$target/aar/$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
cd "$target/.."
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$pkgs"
