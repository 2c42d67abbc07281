#!/usr/bin/env bash
# Unpacks the AAR dependencies (copied to target/aar-files by Maven), puts their classes into
# target/classes, makes R and the resource table with Debian's aapt, tells Robolectric where they are
# and makes the OSS stand-in's TLS key.
set -euo pipefail
t=target
rm -rf $t/aar
mkdir -p $t/aar $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=()
pkgs=()
for f in $t/aar-files/*.aar; do
    d=$t/aar/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d $t/classes
    done
    [ -d "$d/res" ] && res+=(-S "$d/res")
    p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*package="\([^"]*\)".*/\1/p')
    [ -n "$p" ] && pkgs+=("$p")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=im.lepu.lepucirclelib
PROPS
# the OSS stand-in's TLS key for localhost, and a trust store with its certificate for the test JVM
if [ ! -f $t/oss-trust.p12 ]; then
    keytool -genkeypair -alias oss -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
        -ext SAN=dns:localhost,ip:127.0.0.1 -keystore $t/oss-server.p12 -storetype PKCS12 -storepass changeit
    keytool -exportcert -alias oss -keystore $t/oss-server.p12 -storepass changeit -file $t/oss-server.cer
    keytool -importcert -noprompt -alias oss -file $t/oss-server.cer -keystore $t/oss-trust.p12 \
        -storetype PKCS12 -storepass changeit
fi
