#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks the AARs that the dependency plugin copied into
# target/aar (and target/aar-test), puts their classes into target/classes (target/test-classes),
# and links the app's resources with theirs through Debian's aapt into R and target/resources.ap_.
# Usage: bash build/aapt.sh FRAMEWORK_RES_APK
set -euo pipefail
framework=$1
out=target
work=$out/aar-unpacked
rm -rf "$work"
mkdir -p "$work" "$out/classes" "$out/test-classes" "$out/generated-sources/r"

# Unpacks one AAR into $work and its jars into the given classes folder.
unpack() {
    local dir=$work/$(basename "$1" .aar)
    unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    return 0
}

for aar in "$out"/aar-test/*.aar; do
    unpack "$aar" "$out/test-classes"
done

resources=()
packages=()
seen=" "
for aar in "$out"/aar/*.aar; do
    unpack "$aar" "$out/classes"
    dir=$work/$(basename "$aar" .aar)
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)")
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
    # androidx and the support library define the same resources: add each set only once.
    signature=$( (cd "$dir/res" && find . -type f | sort && grep -rho --include='*.xml' 'name="[^"]*"' . | sort) | md5sum | cut -d' ' -f1)
    case "$seen" in *" $signature "*) continue ;; esac
    seen="$seen$signature "
    resources+=(-S "$dir/res")
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" \
    -A src/main/assets -I "$framework" -J "$out/generated-sources/r" -F "$out/resources.ap_" \
    --extra-packages "$extra"
