#!/usr/bin/env bash
# Builds the app's resources with Debian's aapt: unpacks the AAR dependencies that Maven copied to
# target/aars, puts their classes on the class path (target/classes), patches the three things aapt
# v1 rejects in them, then writes the R classes of the app and of every library with resources, and
# the resource package (.ap_) that Robolectric loads.
# Usage: aapt.sh TARGET_DIR FRAMEWORK_RES_APK
set -euo pipefail
target=$1
framework=$2
here=$(cd "$(dirname "$0")/.." && pwd)
out=$target/aar
gen=$target/generated-sources/r
rm -rf "$out" "$gen"
mkdir -p "$out" "$gen" "$target/classes"

for aar in "$target"/aars/*.aar; do
    dir=$out/$(basename "$aar" .aar)
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$target/classes" && jar xf "$jar")
    done
done
rm -rf "$target/classes/META-INF"

# aapt v1 reads neither <id name="x"/>, nor a format on an attribute of the android namespace, nor
# a reference to an id that the same file does not create.
find "$out" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
    -e 's#<attr (name="android:[^"]*") format="[^"]*"#<attr \1#g' {} +
find "$out" -path '*/res/*' ! -path '*/res/values*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +

# Libraries that others depend on come last, so that their dependants' resources win.
order="material ccp glide gifdecoder constraintlayout appcompat-resources appcompat viewpager2
recyclerview transition fragment activity coordinatorlayout cardview dynamicanimation drawerlayout
customview vectordrawable-animated vectordrawable core lifecycle savedstate"
resdirs=()
packages=()
add() {
    local dir=$1
    [ -d "$dir/res" ] || return 0
    for d in "${resdirs[@]:-}"; do [ "$d" = "$dir/res" ] && return 0; done
    resdirs+=("$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
}
for name in $order; do
    for dir in "$out"/"$name"-[0-9]*; do [ -d "$dir" ] && add "$dir"; done
done
for dir in "$out"/*; do add "$dir"; done

args=()
for d in "${resdirs[@]}"; do args+=(-S "$d"); done
assets=()
for d in "$out"/libphonenumber-android-*/assets; do [ -d "$d" ] && assets+=(-A "$d"); done

aapt package -f -m --auto-add-overlay -J "$gen" \
    -M "$here/src/main/AndroidManifest.xml" \
    -S "$here/src/main/res" "${args[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I "$framework" \
    -A "$here/src/main/assets" "${assets[@]}" \
    -F "$target/spnst.ap_"
