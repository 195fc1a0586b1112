#!/usr/bin/env bash
# Android build step, run by exec-maven-plugin in generate-sources: unpacks the AARs that
# maven-dependency-plugin copied, makes R and the resource package with aapt, and generates
# greenDAO's db classes from src/main/schema.
set -euo pipefail
T=target
res=()
packages=()
for aar in $T/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    out=$T/classes
    case $aar in */androidx.test.*) out=$T/test-classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d $out; fi
    done
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done
mkdir -p $T/generated-sources/r $T/generated-sources/greendao
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -A src/main/assets \
    -J $T/generated-sources/r -F $T/piano.ap_
java -cp "$T/generator/*" src/main/schema/PianoSchema.java $T/generated-sources/greendao
