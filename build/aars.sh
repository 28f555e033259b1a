#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars (their classes.jar and libs/*.jar into
# target/classes; test-only ones into target/test-classes), then runs aapt once over the app's
# res/ and every AAR's res/: R.java for the app, com.mimeren.rr and the library packages, and the
# compiled resources that Robolectric loads.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/unpacked $T/generated-sources/r $T/tmp
res_args=()
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/unpacked/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "../../../$aar")
    fi
    out=$T/classes
    case "$name" in monitor-*|espresso-idling-resource-*) out=$T/test-classes ;; esac
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$j" ] && (cd $out && jar xf "../../$j" && rm -rf META-INF)
    done
    [ "$out" = $T/classes ] && [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done
pkgs=com.mimeren.rr:android.support.v7.appcompat:android.support.design:android.support.transition
pkgs=$pkgs:android.support.compat:android.support.v7.recyclerview:android.support.v7.cardview
pkgs=$pkgs:android.support.mediacompat:android.support.coordinatorlayout:com.facebook.drawee
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
    -F $T/resources.ap_ --custom-package com.mimeren.livewallpaper --extra-packages "$pkgs"
