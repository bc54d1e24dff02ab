#!/usr/bin/env bash
# Makes Android libraries (AARs) usable in a Maven build without the Android SDK.
# exec-maven-plugin runs it in generate-sources. Before it, maven-dependency-plugin wrote
# target/aars.txt (build-classpath of every AAR dependency, in Maven's dependency order)
# and copied Jetifier's jars to target/jetifier-lib.
#   1. jetifies (android.support.* -> androidx.*) each non-androidx AAR that still names
#      support-library classes, with tools/Jetify.java
#   2. unpacks each AAR into target/aars/<groupId>.<artifactId>-<version>/ and makes its
#      res/ acceptable to aapt (v1): drops folders for API levels above 29, rewrites a few
#      aapt2-only forms, drops android:lStar (API 31) from androidx.core's styleable
#   3. unzips its classes.jar and libs/*.jar into target/classes, where javac, kotlinc and
#      the tests find them; of a class that two AARs contain, the one listed first in
#      dependency order wins (a warning names them)
#   4. runs aapt over a fixed copy of src/main/res plus every AAR's res/ (precedence: app,
#      then dependency order), linking against framework-res.apk: target/resources.ap_
#      (loaded by Robolectric) and R.java for the manifest package; each package in
#      APP_EXTRA_PACKAGES and each library package that has resources gets an R whose
#      nested classes extend the app's
#   5. writes BuildConfig.java for the manifest package and APP_EXTRA_PACKAGES unless
#      src/main/java already has one
# Usage: aar-prep.sh <project basedir> <build directory>
# Env:   ANDROID_FRAMEWORK_RES  framework-res.apk (default: Debian's android-framework-res)
#        APP_EXTRA_PACKAGES     colon-separated packages that also get R and BuildConfig
#        M2_REPO                local repository (names the unpacked folders by groupId)
#        JAVA_HOME              JDK that runs tools/Jetify.java
set -euo pipefail
shopt -s nullglob
base=$1
out=$2
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
manifest=$base/src/main/AndroidManifest.xml
jetified=$out/aar-jetified
aars=$out/aars
classes=$out/classes
gen=$out/generated-sources/r

# the AAR files, in dependency order, and a folder name for each: groupId.artifactId-version
aar_files=()
names=()
IFS=: read -r -a aar_files < "$out/aars.txt" || true
for f in "${aar_files[@]}"; do
  rel=${f#"${M2_REPO:-}"/}
  if [ -n "${M2_REPO:-}" ] && [ "$rel" != "$f" ]; then
    g=$(dirname "$(dirname "$(dirname "$rel")")")
    names+=("${g//\//.}.$(basename "$f" .aar)")
  else
    names+=("$(basename "$f" .aar)")
  fi
done
mkdir -p "$aars" "$classes"
# forget AARs that are no longer dependencies
for d in "$aars"/*/; do
  d=$(basename "$d")
  keep=no
  for n in "${names[@]}"; do if [ "$n" = "$d" ]; then keep=yes; break; fi; done
  if [ $keep = no ]; then rm -rf "${aars:?}/$d" "$jetified/$d.aar"; fi
done

# --- 1. jetify ------------------------------------------------------------------------
uses_support_lib() {
  local tmp found=1
  tmp=$(mktemp -d)
  unzip -q -o "$1" -d "$tmp" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' 2>/dev/null || true
  # (a class in a support package, not the android.support.FILE_PROVIDER_PATHS meta-data name)
  if grep -rqaE 'android\.support\.[a-z][a-z0-9]*\.' "$tmp/res" "$tmp/AndroidManifest.xml" 2>/dev/null; then found=0; fi
  for j in "$tmp/classes.jar" "$tmp"/libs/*.jar; do
    if [ -f "$j" ] && [ "$(unzip -p "$j" '*.class' 2>/dev/null | grep -ca 'android/support/' || true)" != 0 ]; then
      found=0
    fi
  done
  rm -rf "$tmp"
  return $found
}
jetify_args=()
for i in "${!aar_files[@]}"; do
  f=${aar_files[i]}
  n=${names[i]}
  case $n in androidx.*) continue ;; esac
  if [ -f "$jetified/$n.aar" ] && [ "$jetified/$n.aar" -nt "$f" ]; then continue; fi
  if uses_support_lib "$f"; then jetify_args+=("$f" "$jetified/$n.aar"); fi
done
if [ ${#jetify_args[@]} -gt 0 ]; then
  mkdir -p "$jetified"
  echo "aar-prep: jetifying $(for ((i = 1; i < ${#jetify_args[@]}; i += 2)); do basename "${jetify_args[i]}" .aar; done | paste -sd' ' -)"
  "${JAVA_HOME:+$JAVA_HOME/bin/}java" -cp "$out/jetifier-lib/*" "$base/tools/Jetify.java" "${jetify_args[@]}"
fi

# --- 2. unpack, fix res -----------------------------------------------------------------
# Makes a res/ folder written for aapt2 acceptable to aapt (v1), in place.
fix_res() {
  # folders for API levels above 29 use attributes that framework-res (Android 10) lacks
  find "$1" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended \
    -regex '.*-v(3[0-9]|[4-9][0-9])' -exec rm -rf {} +
  # <id name=".."/>, a format on a framework attribute in <declare-styleable>, and
  # android:lStar (API 31) in androidx.core's ColorStateListItem (its R field: see step 4)
  find "$1" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e '/<attr name="android:lStar"[[:space:]]*\/>/d' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
  # aapt2 takes @id/x before the @+id/x that defines it; aapt wants @+id/ there
  find "$1" -name '*.xml' ! -path '*/values*/*' -exec sed -i -e 's#="@id/#="@+id/#g' {} +
}
for i in "${!aar_files[@]}"; do
  n=${names[i]}
  d=$aars/$n
  src=${aar_files[i]}
  if [ -f "$jetified/$n.aar" ]; then src=$jetified/$n.aar; fi
  if [ ! -f "$d/.unpacked" ] || [ "$src" -nt "$d/.unpacked" ]; then
    rm -rf "$d"
    mkdir -p "$d"
    unzip -q -o "$src" -d "$d"
    if [ -d "$d/res" ]; then fix_res "$d/res"; fi
    touch "$d/.unpacked"
  fi
done

# --- 3. classes (last to first, so the first in dependency order wins) ------------------
listing=$out/aar-classes.txt
: > "$listing"
for ((i = ${#names[@]} - 1; i >= 0; i--)); do
  d=$aars/${names[i]}
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ ! -f "$j" ]; then continue; fi
    unzip -q -o "$j" -d "$classes"
    unzip -Z1 "$j" | grep '\.class$' | sed "s|^|${names[i]} |" >> "$listing"
  done
done
dups=$(awk '{print $2}' "$listing" | sort | uniq -d | grep -v '/BuildConfig\.class$' || true)
if [ -n "$dups" ]; then
  echo "aar-prep: WARNING $(echo "$dups" | wc -l) classes are in more than one AAR; the first in dependency order wins:"
  counts=$(echo "$dups" | awk 'NR==FNR {dup[$1]; next} $2 in dup {print $1}' - "$listing" | sort | uniq -c)
  for n in "${names[@]}"; do
    echo "$counts" | awk -v n="$n" '$2 == n {printf "aar-prep:   %5d %s\n", $1, n}'
  done
fi

# --- 4. aapt ----------------------------------------------------------------------------
res_args=()
asset_args=()
packages=${APP_EXTRA_PACKAGES:-}
for n in "${names[@]}"; do
  d=$aars/$n
  if [ -d "$d/res" ]; then res_args+=(-S "$d/res"); fi
  if [ -d "$d/assets" ]; then asset_args+=(-A "$d/assets"); fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    if [ -n "$p" ]; then packages=$packages:$p; fi
  fi
done
if [ -d "$base/src/main/assets" ]; then asset_args=(-A "$base/src/main/assets" "${asset_args[@]}"); fi

rm -rf "$out/app-res" "$gen"
cp -r "$base/src/main/res" "$out/app-res"
fix_res "$out/app-res"
mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" \
  -I "$framework" \
  -S "$out/app-res" "${res_args[@]}" \
  "${asset_args[@]}" \
  -J "$gen" \
  -F "$out/resources.ap_"

# R of the other packages: nested classes extending the app's (made non-final), so they
# share its constants, for javac and kotlinc and for library bytecode (the JVM finds a
# static field in a superclass). aapt --extra-packages would write a full copy per package.
app_pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)
app_r=$gen/${app_pkg//.//}/R.java
sed -i -e 's/^    public static final class \([a-z_]*\) {/    public static class \1 {/' "$app_r"
# androidx.core reads R.styleable.ColorStateListItem_android_lStar; android:lStar (API 31)
# was dropped from the styleable, so that index names the library's own lStar attribute
sed -i -e 's/^\(        public static final int ColorStateListItem_\)lStar\( = [0-9]*;\)$/&\n\1android_lStar\2/' "$app_r"
kinds=$(sed -n 's/^    public static class \([a-z_]*\) {.*/\1/p' "$app_r")
for p in $(printf '%s\n' ${packages//:/ } | sort -u); do
  if [ -z "$p" ] || [ "$p" = "$app_pkg" ]; then continue; fi
  mkdir -p "$gen/${p//.//}"
  {
    echo "package $p;"
    echo
    echo "public final class R {"
    echo "    private R() {}"
    for k in $kinds; do echo "    public static final class $k extends $app_pkg.R.$k {}"; done
    echo "}"
  } > "$gen/${p//.//}/R.java"
done

# --- 5. BuildConfig -----------------------------------------------------------------------
version_code=$(sed -n 's/.*android:versionCode="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)
version_name=$(sed -n 's/.*android:versionName="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)
for p in $app_pkg ${APP_EXTRA_PACKAGES//:/ }; do
  if [ -z "$p" ]; then continue; fi
  if [ -f "$base/src/main/java/${p//.//}/BuildConfig.java" ]; then continue; fi
  mkdir -p "$gen/${p//.//}"
  cat > "$gen/${p//.//}/BuildConfig.java" <<EOF
package $p;

public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "$app_pkg";
    public static final String LIBRARY_PACKAGE_NAME = "$p";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = ${version_code:-1};
    public static final String VERSION_NAME = "${version_name:-1.0}";
}
EOF
done
