#!/usr/bin/env bash
# Prepares the Android parts Maven cannot do. Run by exec-maven-plugin (phase generate-sources)
# from the module's base directory, after dependency:build-classpath wrote the AAR lists.
#  1. unpacks every AAR once into target/aar/<name>/ (classes.jar, libs/, res/, manifest)
#  2. puts AAR classes on the class path: main AARs -> target/classes, test AARs -> target/test-classes
#  3. aapt: R.java for the app and for each AAR package that has an R (non-empty R.txt)
#     -> target/generated-sources/aapt,
#     compiled resources -> target/android/resources.ap_
#  4. BuildConfig.java (debug values) unless the sources have one
#  5. writes target/test-classes/com/android/tools/test_config.properties for Robolectric
#  0. first of all, stages src/main/java into target/src-included, less each file or folder that
#     excluded-sources.txt (or the file $EXCLUDED_SOURCES) names (one path a line, then a tab and the
#     reason it is not built yet)
set -euo pipefail
export LC_ALL=C

T=target
MAIN_LIST=$T/android/aars-main.txt     # written by dependency:build-classpath (compile+runtime AARs)
TEST_LIST=$T/android/aars-test.txt     # written by dependency:build-classpath (test-only AARs)
MANIFEST=${ANDROID_MANIFEST:-src/main/AndroidManifest.xml}
RES=${ANDROID_RES:-src/main/res}
ASSETS=${ANDROID_ASSETS:-src/main/assets}
SRC=${ANDROID_SRC:-src}                # searched for a hand-written BuildConfig
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
GEN=$T/generated-sources/aapt

# 0. the sources the build compiles (always redone: cheap hard links)
STAGE=$T/src-included
rm -rf "$STAGE"; mkdir -p "$STAGE"
cp -al src/main/java/. "$STAGE"/
while IFS=$'\t' read -r path reason; do
  case "$path" in ''|'#'*) continue;; esac
  [ -n "$reason" ] || { echo "android-prep: excluded-sources.txt: no reason for $path" >&2; exit 1; }
  rm -rf "$STAGE/${path#src/main/java/}"
done < "${EXCLUDED_SOURCES:-excluded-sources.txt}"

command -v "$AAPT" >/dev/null || { echo "android-prep: aapt missing (apt-get install -y aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "android-prep: $FRAMEWORK missing (apt-get install -y android-framework-res)" >&2; exit 1; }

# Nothing to do when no input changed since the last run and the outputs are still there
# (re-generating R.java would make javac recompile the whole module).
STAMP=$T/android/.prep-stamp
inputs=("$MANIFEST" "$RES" "$MAIN_LIST" "$TEST_LIST" "$0")
[ -d "$ASSETS" ] && inputs+=("$ASSETS")
if [ -f "$STAMP" ] && [ -f "$T/android/resources.ap_" ] && [ -d "$T/classes" ] \
   && [ -f "$T/test-classes/com/android/tools/test_config.properties" ] \
   && [ -z "$(find "${inputs[@]}" -newer "$STAMP" -print -quit)" ]; then
  echo "android-prep: up to date"; exit 0
fi
rm -f "$STAMP"

mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/android" "$GEN"

# Splits a class-path file (':'-separated) into lines.
aars() { [ -s "$1" ] && tr ':' '\n' < "$1" | grep '\.aar$' || true; }

# AAR res/ is written for aapt2; rewrite the two forms aapt v1 rejects:
#  <id name="x"/>  -> <item type="id" name="x"/>
#  <attr format="float" name="android:alpha"/> in a declare-styleable -> <attr name="android:alpha"/>
#  "@id/x" used before the "@+id/x" that defines it (aapt2 allows it) -> "@+id/x" (not in values)
aapt1_compat() {
  find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
  find "$1" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
}

# unpack <aar> -> prints its folder; re-done only when the .aar or this script is newer than its stamp
unpack() {
  local aar=$1 name dir
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -f "$dir/.stamp" ] || [ "$aar" -nt "$dir/.stamp" ] || [ "$0" -nt "$dir/.stamp" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -d "$dir/res" ] && aapt1_compat "$dir/res"
    touch "$dir/.stamp"
  fi
  echo "$dir"
}

# classes <aar-dir> <class-dir>: classes.jar and libs/*.jar (META-INF kept: Kotlin reads *.kotlin_module)
classes() {
  local dir=$1 out=$2 j
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qo "$j" -d "$out"
  done
  rm -f "$out/module-info.class"
}

# the app's own res/ and manifest get the same treatment, on copies
# (aapt -M wants a file named AndroidManifest.xml)
APPRES=$T/android/res
rm -rf "$APPRES"; mkdir -p "$APPRES" "$T/android/manifest"
cp -r "$RES"/. "$APPRES"/
aapt1_compat "$APPRES"
APPMANIFEST=$T/android/manifest/AndroidManifest.xml
cp "$MANIFEST" "$APPMANIFEST"
# the app package: ANDROID_PACKAGE, else the manifest's package= (a Gradle-era manifest may have
# none: its namespace lived in build.gradle); aapt and Robolectric need it in the manifest
APP_PKG=${ANDROID_PACKAGE:-$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)}
[ -n "$APP_PKG" ] || { echo "android-prep: no package= in $MANIFEST: set ANDROID_PACKAGE" >&2; exit 1; }
if ! grep -q '[[:space:]]package="' "$APPMANIFEST"; then
  sed -i "0,/<manifest/s#<manifest#<manifest package=\"$APP_PKG\"#" "$APPMANIFEST"
fi
res_args=(-S "$APPRES")
asset_args=()
[ -d "$ASSETS" ] && asset_args=(-A "$ASSETS")
pkgs=(); rtxt=()
while read -r aar; do
  [ -n "$aar" ] || continue
  dir=$(unpack "$aar")
  classes "$dir" "$T/classes"
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  [ -d "$dir/assets" ] && asset_args+=(-A "$dir/assets")
  # an AAR whose R.txt is empty has no R class to stand in for: skip it (less R.java to compile)
  if [ ! -f "$dir/R.txt" ] || [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
    [ -n "$pkg" ] && pkgs+=("$pkg") && rtxt+=("$pkg $dir/R.txt")
  fi
done < <(aars "$MAIN_LIST")
# the app's adapters override Adapter.notify*, final in the served recyclerview (see the script)
ADAPTER="$T/classes/androidx/recyclerview/widget/RecyclerView\$Adapter.class"
[ -f "$ADAPTER" ] && python3 "$(dirname "$0")/open-adapter.py" "$ADAPTER"

while read -r aar; do
  [ -n "$aar" ] || continue
  dir=$(unpack "$aar")
  classes "$dir" "$T/test-classes"
done < <(aars "$TEST_LIST")

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
extra_args=()
[ -n "$extra" ] && extra_args=(--extra-packages "$extra")

# -S order = priority (app first, then AARs in Maven's order); later -S dirs are overlays
run_aapt() {
  rm -rf "$GEN"; mkdir -p "$GEN"
  "$AAPT" package -f -m --auto-add-overlay \
    -J "$GEN" -M "$APPMANIFEST" "${res_args[@]}" "${asset_args[@]}" \
    -I "$FRAMEWORK" "${extra_args[@]}" \
    -F "$T/android/resources.ap_" 2> "$T/android/aapt.log"
}
# android: attributes newer than the API 29 framework (dataExtractionRules, windowSplashScreen*,
# ...) cannot link: drop the style items and XML attributes aapt names, from the copies, and retry.
# (A declare-styleable <attr name="android:new"/> makes an R field: it is not dropped, it fails.)
dropped=" "; linked=no
for try in 1 2 3 4 5 6; do
  if run_aapt; then cat "$T/android/aapt.log" >&2; linked=yes; break; fi
  new=$(sed -n -e "s/.*No resource found that matches the given name: attr 'android:\([A-Za-z0-9_]*\)'.*/\1/p" \
               -e "s/.*No resource identifier found for attribute '\([A-Za-z0-9_]*\)' in package 'android'.*/\1/p" \
               "$T/android/aapt.log" | sort -u)
  fresh=""
  for a in $new; do case "$dropped" in *" $a "*) ;; *) fresh="$fresh $a";; esac; done
  if [ -z "$fresh" ]; then cat "$T/android/aapt.log" >&2; echo "android-prep: aapt failed" >&2; exit 1; fi
  echo "android-prep: dropping android: attributes unknown to API 29:$fresh" >&2
  dropped="$dropped${fresh# } "
  alt=$(echo $fresh | tr ' ' '|')
  for d in "$APPMANIFEST" "${res_args[@]}"; do
    [ "$d" = -S ] || printf '%s\0' "$d"
  done | xargs -0 -I{} find {} -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e "s#<item[^>]*name=\"android:($alt)\"[^>]*>[^<]*</item>##g" \
    -e "s#(^|[[:space:]])android:($alt)[[:space:]]*=[[:space:]]*\"[^\"]*\"#\\1#g"
done
[ "$linked" = yes ] || { cat "$T/android/aapt.log" >&2; echo "android-prep: aapt failed" >&2; exit 1; }

# aapt writes the whole merged R into every --extra-packages package (2.4 MB each): cut each
# library's R down to the names its own R.txt lists, as the Android Gradle plugin does
for entry in "${rtxt[@]}"; do
  pkg=${entry%% *}; txt=${entry#* }
  [ -f "$txt" ] || continue
  r=$GEN/${pkg//.//}/R.java
  [ -f "$r" ] || continue
  awk 'FNR==NR { keep[$2 " " $3]=1; next }
       /^ *\/\*\*/ { incomment=1 }
       incomment { if ($0 ~ /\*\//) incomment=0; next }
       /^ *@Deprecated *$/ { deprecated=$0; next }
       /public static final class [A-Za-z_]+ \{/ { type=$5; print; next }
       /public static final int(\[\])? [A-Za-z0-9_]+ *=/ {
         line=$0; sub(/.*public static final int(\[\])? /, "", line); sub(/ *=.*/, "", line)
         skip = !((type " " line) in keep)
         if (!skip) { if (deprecated != "") print deprecated; print }
         deprecated=""
         inarray = ($0 !~ /;/)
         next
       }
       inarray { if (!skip) print; if ($0 ~ /;/) inarray=0; next }
       { print }' "$txt" "$r" > "$r.tmp" && mv "$r.tmp" "$r"
done

# BuildConfig, as the Android Gradle plugin would make it (debug build), unless the sources have one
if ! find "$SRC" -name 'BuildConfig.java' -o -name 'BuildConfig.kt' | grep -q .; then
  vcode=$(sed -n 's/.*android:versionCode="\([0-9]*\)".*/\1/p' "$MANIFEST" | head -n1)
  vname=$(sed -n 's/.*android:versionName="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)
  mkdir -p "$GEN/${APP_PKG//.//}"
  cat > "$GEN/${APP_PKG//.//}/BuildConfig.java" <<JAVA
package $APP_PKG;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "$APP_PKG";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = ${vcode:-1};
  public static final String VERSION_NAME = "${vname:-1.0}";
}
JAVA
fi

abs() { echo "$(cd "$(dirname "$1")" && pwd)/$(basename "$1")"; }
# Robolectric 4.18.1 reads just these three keys; assets travel inside the .ap_ (aapt -A)
{
  echo "android_merged_manifest=$(abs "$APPMANIFEST")"
  echo "android_resource_apk=$(abs "$T/android/resources.ap_")"
  echo "android_custom_package=$APP_PKG"
} > "$T/test-classes/com/android/tools/test_config.properties"
touch "$STAMP"
echo "android-prep: ${#pkgs[@]} AAR packages, R for: $extra"
