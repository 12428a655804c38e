#!/bin/sh
# Unpacks the AAR dependencies (classes into target/classes) and runs Debian's aapt over
# src/main/res plus every AAR's res/, writing R.java for the app, com.welvelor.app.frame
# and each AAR's package, and target/resources.ap_ for Robolectric.
set -e
base=$(cd "$(dirname "$0")" && pwd)
t=$base/target
pk=com.welvelor.app.frame
res=
cd "$t/aar"
for f in *.aar; do
    d=${f%.aar}
    mkdir -p "$d"
    unzip -o -q "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -o -q "$d/classes.jar" -d "$t/classes"
    if [ -d "$d/res" ]; then
        res="$res -S $t/aar/$d/res"
        pk=$pk:$(sed -n 's/.*package="\([a-zA-Z0-9_.]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    fi
done
cd "$base"
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay --extra-packages "$pk" -M src/main/AndroidManifest.xml \
    -S src/main/res $res -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
