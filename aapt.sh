#!/usr/bin/env bash
# Run by pom.xml in generate-sources: unpacks each AAR in target/aar, makes R (final ids) and
# target/resources.ap_ with Debian's aapt, and puts the AARs' classes into target/classes.
set -e
t=target
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/generated-sources/r" "$t/classes"
res=() packages=""
for aar in "$t"/aar/*.aar; do
    dir="$t/aar-x/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        packages="$packages:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"
    done
done
rm -rf "$t/classes/META-INF"
# the view pager indicator comes as an apklib: its res, and the two sources the app uses
rm -rf "$t/generated-sources/apklib"
mkdir -p "$t/generated-sources/apklib/com/viewpagerindicator"
for apklib in "$t"/aar/*.apklib; do
    dir="$t/aar-x/$(basename "$apklib" .apklib)"
    unzip -qo "$apklib" -d "$dir"
    res+=(-S "$dir/res")
    packages="$packages:com.viewpagerindicator"
    cp "$dir"/src/com/viewpagerindicator/{CirclePageIndicator,PageIndicator}.java "$t/generated-sources/apklib/com/viewpagerindicator/"
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_" \
    --extra-packages "${packages#:}"
