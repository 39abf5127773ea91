#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs (target/aar.classpath, in the pom's order) into the
# class folders, makes the swipe library androidx with jetifier, and makes R and resources.ap_ with aapt.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/aapt
res=()
pkgs=()
for aar in $(tr ':' ' ' < $T/aar.classpath); do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir"
        if [[ $aar == */com/daimajia/swipelayout/* ]]; then
            [ -f $T/jetifier.classpath ] || mvn -q -f scripts/jetifier/pom.xml dependency:build-classpath \
                -Dmdep.outputFile="$PWD/$T/jetifier.classpath"
            java -cp "$(cat $T/jetifier.classpath)" scripts/Jetify.java "$aar" $T/aar/$name-androidx.aar
            aar=$T/aar/$name-androidx.aar
        fi
        unzip -qo "$aar" -d "$dir"
        dest=$T/classes
        case $name in monitor-*|espresso-idling-resource-*) dest=$T/test-classes ;; esac
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d $dest
        done
        if [ -d "$dir/res" ]; then
            find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
                -e 's#<attr format="[^"]*"\s+(name="android:[^"]*")#<attr \1#g' {} +
            find "$dir/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
        fi
        touch "$dir/.done"
    fi
    case $aar in */com/android/support/*|*/android/arch/*|*/androidx/test/*) continue ;; esac
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ "$pkg" = androidx.cardview ] || pkgs+=("$pkg")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -I $FW \
    -J $T/generated-sources/aapt --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.jalralio.comandero
PROPS
