#!/usr/bin/env bash
# Does for the Maven build what Gradle's Android plugin would: puts the classes of the AARs that
# Maven copied into target/aar on the classpath (target/classes; those of the test AARs in
# target/aar-test, which Robolectric uses, into target/test-classes), and runs Debian's aapt over the
# app's and the libraries' resources, writing R for the app, valdano.modulemenu and each library
# into target/generated-sources/r and the packaged resources and assets into target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
rm -rf "$target/aar-unpacked" "$target/generated-sources/r"
mkdir -p "$target/aar-unpacked" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

# unpacks an AAR into $dir, a folder of target/aar-unpacked, and the classes of its jars into the
# folder given
unpack() {
    dir="$target/aar-unpacked/$(basename "$1" .aar)"
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
}

for aar in "$target"/aar-test/*.aar; do
    if [ -f "$aar" ]; then unpack "$aar" "$target/test-classes"; fi
done

res_dirs=()
packages=valdano.modulemenu
for aar in "$target"/aar/*.aar; do
    unpack "$aar" "$target/classes"
    [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res_dirs[@]}" \
    -A src/main/assets \
    --extra-packages "$packages" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"
