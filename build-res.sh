#!/usr/bin/env bash
# Android resources + AAR classes for a plain-Maven build (no Gradle, no Android SDK).
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin copied every
# AAR of the dependency graph to target/aars/{main,test}:   build-res.sh <basedir> <build dir>
#  - unpacks each AAR to target/aar/<name>/ and rewrites the aapt2-only syntax in its res/ so aapt 1 takes it
#  - extracts classes.jar (+ libs/*.jar) into target/classes (main) or target/test-classes (test-only AARs)
#  - runs aapt 1 once: R.java for the library package + every AAR package that has an R.txt, and a
#    resource APK (target/resources.ap_) that Robolectric loads in binary resource mode
#  - compiles the AAR R classes itself (target/aar-r-classes, copied into target/classes)
#  - writes target/test-classes/com/android/tools/test_config.properties (Robolectric) and
#    target/aar-classpath.properties (class path of the AAR jars, for the Kotlin main compile)
# Skips all of it when the AAR set, src/main/res, the manifests, this script and the pom are unchanged.
# Needs: apt-get install -y aapt android-framework-res unzip   (Debian/Ubuntu, amd64 and arm64)
set -euo pipefail

BASE=${1:-$(pwd)}
TARGET=${2:-$BASE/target}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
LIB_PACKAGE=com.beltetro.enxuikit_android
MAIN_RES=$BASE/src/main/res
MAIN_ASSETS=$BASE/src/main/assets
MANIFEST=$BASE/src/main/AndroidManifest.xml

command -v aapt >/dev/null || { echo "build-res.sh: aapt not found; run: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "build-res.sh: $FRAMEWORK_RES missing; run: apt-get install -y android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "build-res.sh: unzip not found; run: apt-get install -y unzip" >&2; exit 1; }

# perl program: inline @macro/NAME references of one res dir and drop the <macro> definitions
INLINE_MACROS='
  use strict; use File::Find;
  my $res = shift; my (%m, @files);
  find(sub { push @files, $File::Find::name if /\.xml$/ }, $res);
  sub slurp { open my $h, "<", $_[0] or die "$_[0]: $!"; local $/; my $t = <$h>; close $h; $t }
  for my $f (@files) { my $t = slurp($f); while ($t =~ m{<macro\s+name="([^"]+)"\s*>(.*?)</macro>}gs) { $m{$1} = $2 } }
  exit 0 unless %m;
  for (1..5) { for my $k (keys %m) { $m{$k} =~ s{\@macro/([A-Za-z0-9_.]+)}{exists $m{$1} ? $m{$1} : "\@macro/$1"}ge } }
  for my $f (@files) {
    my $t = slurp($f); my $o = $t;
    $t =~ s{\s*<macro\s+name="[^"]+"\s*>.*?</macro>}{}gs;
    $t =~ s{\@macro/([A-Za-z0-9_.]+)}{exists $m{$1} ? $m{$1} : die "unknown macro $1 in $f\n"}ge;
    if ($t ne $o) { open my $w, ">", $f or die; print $w $t; close $w }
  }'

GEN=$TARGET/generated-sources/r
APK=$TARGET/resources.ap_
STAMP=$TARGET/aar/.stamp
mkdir -p "$TARGET/aar" "$TARGET/classes" "$TARGET/test-classes/com/android/tools" "$GEN"

# --- up to date? inputs: the set of AARs (names carry versions), src/main/res, manifests, this script, pom ---
AAR_SET=$(cd "$TARGET/aars" && ls -1 */*.aar 2>/dev/null | sort || true)
if [ -f "$STAMP" ] && [ "$(cat "$STAMP")" = "$AAR_SET" ] && [ -f "$APK" ] && \
   [ -f "$TARGET/aar-classpath.properties" ] && [ -d "$TARGET/classes/androidx" ] && \
   [ -z "$(find "$MAIN_RES" "$MANIFEST" "$0" "$BASE/pom.xml" \
            -newer "$STAMP" -print -quit 2>/dev/null)" ]; then
  exit 0
fi
# the AAR set changed (or first build): start from empty class dirs so no class of a removed or
# re-versioned AAR survives (the compilers rebuild the project's own classes anyway)
if [ ! -f "$STAMP" ] || [ "$(cat "$STAMP")" != "$AAR_SET" ]; then
  rm -rf "$TARGET/aar" "$TARGET/classes" "$TARGET/test-classes"
  mkdir -p "$TARGET/aar" "$TARGET/classes" "$TARGET/test-classes/com/android/tools"
fi

RES_ARGS=()
PKGS=()
declare -A JARS=([main]="" [test]="")
for scope in main test; do
  dest=$TARGET/classes; [ "$scope" = test ] && dest=$TARGET/test-classes
  # sort for a stable order; library resources always come first on the aapt command line
  for aar in $(ls "$TARGET/aars/$scope"/*.aar 2>/dev/null | sort); do
    name=$(basename "$aar" .aar)
    dir=$TARGET/aar/$name
    if [ ! -d "$dir" ]; then
      rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
      # aapt 1 cannot compile resource folders for API > 29 (e.g. values-v31 with android:lStar attrs)
      find "$dir/res" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])' -exec rm -rf {} + 2>/dev/null || true
      # aapt 2 syntax that aapt 1 rejects:
      #   <id name="x"/>                                -> <item type="id" name="x"/>
      #   <attr format="dimension" name="android:x"/>   -> <attr name="android:x"/>   (constraintlayout 2.1.x)
      find "$dir/res" -path '*/values*/*.xml' -type f -exec perl -pi -e '
        s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
        s{<dimen\s+name="([^"]+)"\s*>\s*([0-9.]+%p?)\s*</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;
        s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"\s*/>}{<attr name="$1"/>}g;
        s{<attr\s+name="(android:[^"]+)"\s+format="[^"]*"\s*/>}{<attr name="$1"/>}g;
      ' {} + 2>/dev/null || true
      #   <macro> (aapt 2; material >= 1.6): inline every @macro/x, drop the <macro> elements
      [ -d "$dir/res" ] && perl -e "$INLINE_MACROS" "$dir/res"
      #   android:lStar (API 31) in declare-styleable ColorStateListItem (androidx.core >= 1.7): drop it;
      #   the R field ColorStateListItem_android_lStar is re-added after aapt as an alias of ..._lStar
      #   (note: find's "-exec ... +" rejects a literal {} inside the perl program, hence s###)
      find "$dir/res" -path '*/values*/*.xml' -type f -exec perl -pi -e 's#\s*<attr name="android:lStar"\s*/>##g' {} + 2>/dev/null || true
      #   aapt 2 accepts forward references to @+id created later in a layout, aapt 1 does not:
      #   declare every @+id of the AAR up front in values/aapt1_ids.xml
      if [ -d "$dir/res" ]; then
        { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
          { grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$dir/res" || true; } | sed 's#@+id/##' | sort -u | sed 's#.*#    <item type="id" name="&"/>#'
          echo '</resources>'; } > "$dir/aapt1_ids.xml"
        mkdir -p "$dir/res/values" && mv "$dir/aapt1_ids.xml" "$dir/res/values/aapt1_ids.xml"
      fi
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -qo "$jar" -d "$dest"
      JARS[$scope]="${JARS[$scope]:+${JARS[$scope]}:}$jar"
    done
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && RES_ARGS+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    # an AAR whose R.txt is non-empty has code that references its own R class
    if [ -s "$dir/R.txt" ] && [ -n "$pkg" ] && [ "$pkg" != "$LIB_PACKAGE" ]; then PKGS+=("$pkg"); fi
  done
done

EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
ASSET_ARGS=(); [ -d "$MAIN_ASSETS" ] && ASSET_ARGS=(-A "$MAIN_ASSETS")

rm -rf "$GEN"; mkdir -p "$GEN"
AAPT=(aapt package -f -m --auto-add-overlay
  -M "$MANIFEST"
  -I "$FRAMEWORK_RES"
  -S "$MAIN_RES" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}"
  --custom-package "$LIB_PACKAGE"
  --extra-packages "$EXTRA"
  -J "$GEN"
  -F "$APK")
printf '%q ' "${AAPT[@]}" > "$TARGET/aapt.cmd"; echo >> "$TARGET/aapt.cmd"
if ! "${AAPT[@]}" > "$TARGET/aapt.log" 2>&1; then
  cat "$TARGET/aapt.log" >&2
  echo "build-res.sh: aapt failed; command in $TARGET/aapt.cmd" >&2
  exit 1
fi

# --- Robolectric: binary resources from the APK ---
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$APK
android_merged_manifest=$MANIFEST
android_custom_package=$LIB_PACKAGE
EOF
# --- androidx.core >= 1.7 reads R.styleable.ColorStateListItem_android_lStar: alias it to ..._lStar
for r in $(find "$GEN" -name R.java); do
  if grep -q 'int ColorStateListItem_lStar' "$r" && ! grep -q 'ColorStateListItem_android_lStar' "$r"; then
    perl -0pi -e 's{(public static (?:final )?int ColorStateListItem_lStar\s*=\s*(\d+);)}{$1\n        public static final int ColorStateListItem_android_lStar = $2;}' "$r"
  fi
done

# --- precompile the R classes of the AAR packages (each is a full copy of the ~45k-line R; ~70 MB of
#     source that kotlinc would otherwise re-read on every build); only the library's own R.java stays a
#     generated source. Classes go to target/aar-r-classes (Kotlin main class path) and target/classes.
R_SRC=$TARGET/aar-r-src
R_CLASSES=$TARGET/aar-r-classes
rm -rf "$R_SRC" "$R_CLASSES"; mkdir -p "$R_SRC" "$R_CLASSES"
LIB_R=${LIB_PACKAGE//.//}/R.java
(cd "$GEN" && find . -name R.java ! -path "./$LIB_R" -print) | while read -r f; do
  mkdir -p "$(dirname "$R_SRC/$f")"; mv "$GEN/$f" "$R_SRC/$f"
done
JAVAC=javac; [ -n "${JAVA_HOME:-}" ] && [ -x "$JAVA_HOME/bin/javac" ] && JAVAC=$JAVA_HOME/bin/javac
find "$R_SRC" -name R.java > "$TARGET/aar-r-sources.txt"
if [ -s "$TARGET/aar-r-sources.txt" ]; then
  if ! "$JAVAC" -J-Xmx1g -nowarn -encoding UTF-8 --release 8 -d "$R_CLASSES" @"$TARGET/aar-r-sources.txt" \
       > "$TARGET/aar-r-javac.log" 2>&1; then
    cat "$TARGET/aar-r-javac.log" >&2; echo "build-res.sh: javac of the AAR R classes failed" >&2; exit 1
  fi
  cp -r "$R_CLASSES"/. "$TARGET/classes/"
fi
JARS[main]="$R_CLASSES${JARS[main]:+:${JARS[main]}}"

# --- class path of the AAR jars, read back by properties-maven-plugin (used by the Kotlin main compile) ---
cat > "$TARGET/aar-classpath.properties" <<EOF
aar.main.classpath=${JARS[main]}
aar.test.classpath=${JARS[test]}
EOF
echo "$AAR_SET" > "$STAMP"
