#!/usr/bin/env bash
# Android build step, run by Maven in generate-sources (there is no Android SDK or Gradle here):
# puts the classes of every AAR library on the class path, makes R with Debian's aapt for the app and
# for every library package, and writes target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$FRAMEWORK" ]; then
    apt-get update && apt-get install -y aapt android-framework-res unzip
fi

rm -rf "$T/aars" "$T/assets" "$T/v7-res" "$T/generated-sources/r"
mkdir -p "$T/aars" "$T/assets" "$T/v7-res/layout" "$T/v7-res/values" "$T/v7-res/color" \
    "$T/classes" "$T/test-classes" "$T/generated-sources/r"

# unpack AAR CLASSES_DIR: unzips the AAR into target/aars/NAME (left in $dir), its jars into CLASSES_DIR
unpack() {
    dir="$T/aars/$(basename "$1" .aar)"
    unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
}

res=()
packages=()
for aar in $(tr ':' ' ' < "$T/aars-main.txt"); do
    unpack "$aar" "$T/classes"
    # The old support library's resources clash with androidx's; its R comes from androidx's.
    case "$aar" in
        */com/android/support/*) ;;
        *) if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi ;;
    esac
    if [ -d "$dir/assets" ]; then cp -r "$dir/assets/." "$T/assets/"; fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done
for aar in $(tr ':' ' ' < "$T/aars-test.txt"); do
    unpack "$aar" "$T/test-classes"
done

# appcompat-v7's layouts that name android.support widgets, again under v7_ names, so that the
# support library (used by the rating dialog) does not inflate androidx widgets in their place.
v7=$(ls -d "$T"/aars/appcompat-v7-*)
v7layouts=$(grep -l 'android\.support' "$v7"/res/layout/*.xml | xargs -n1 basename | sed 's/\.xml$//')
for name in $v7layouts; do
    cp "$v7/res/layout/$name.xml" "$T/v7-res/layout/v7_$name.xml"
    for other in $v7layouts; do
        sed -i "s#@layout/$other\"#@layout/v7_$other\"#g" "$T/v7-res/layout/v7_$name.xml"
    done
done
cp "$v7/res/color/abc_tint_switch_thumb.xml" "$T/v7-res/color/"
cat > "$T/v7-res/values/v7.xml" <<'EOF'
<?xml version="1.0" encoding="utf-8"?>
<resources>
    <color name="abc_input_method_navigation_guard">@android:color/black</color>
    <item name="cancel_action" type="id" />
    <item name="media_actions" type="id" />
</resources>
EOF

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    -S src/main/res -S "$T/v7-res" "${res[@]}" -A "$T/assets" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_" \
    --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)"

# Point the support library's layout ids at the v7_ copies.
v7r="$T/generated-sources/r/android/support/v7/appcompat/R.java"
for name in $v7layouts; do
    id=$(sed -n "s/.*int v7_$name=\(0x[0-9a-f]*\);.*/\1/p" "$v7r")
    sed -i "s/int $name=0x[0-9a-f]*;/int $name=$id;/" "$v7r"
done
