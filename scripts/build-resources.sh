#!/usr/bin/env bash
# Puts the AARs' classes on the class path and generates R and the binary resources with aapt.
# Called by the pom in generate-sources: build-resources.sh <project dir> <target dir>
set -euo pipefail
base=$1 target=$2
aars=$target/aar classes=$target/classes rdir=$target/generated-sources/r extra=$target/aapt-ids/res
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$aars" "$classes" "$rdir" "$extra/values"
res_args=() packages=()
for aar in "$target"/aars/*.aar; do
	name=$(basename "$aar" .aar)
	dir=$aars/$name
	if [ ! -e "$dir/.done" ]; then
		rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
		for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
			[ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*'
		done
		touch "$dir/.done"
	fi
	if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
		res_args+=(-S "$dir/res")
		packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
	fi
done
# aapt 1 rejects an @id/x that a library uses before another defines it: declare every such id.
{
	echo '<?xml version="1.0" encoding="utf-8"?><resources>'
	grep -rhoE '@id/[A-Za-z0-9_]+' "$aars"/*/res 2>/dev/null | sed 's|@id/||' | sort -u | sed 's|.*|<item type="id" name="&"/>|'
	echo '</resources>'
} > "$extra/values/ids.xml"
res_args=(-S "$base/src/main/res" -S "$base/stubs/lib/res" "${res_args[@]}" -S "$extra")
packages+=(com.github.florent37.shapeofview)
rm -rf "$rdir" && mkdir -p "$rdir"
aapt package -f -m --auto-add-overlay --no-version-vectors \
	-M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" -A "$base/src/main/assets" -I "$framework" \
	--extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$rdir" -F "$target/resources.ap_"
# Robolectric reads the binary resources and the manifest from this file on the test class path.
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=br.com.jalbevo.parceiros
PROPS
