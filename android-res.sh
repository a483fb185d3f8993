#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) after dependency:copy-dependencies put every AAR in target/aars/.
#  1. each AAR is extracted to target/aars/<name>/ and its classes.jar (+ libs/*.jar) into target/classes,
#     which is on javac's and surefire's classpath;
#  2. one aapt run over src/main/res + every AAR's res/ writes the resource apk Robolectric loads (target/app.ap_)
#     and R.java, with the same ids, for the manifest package, every AAR's package and the packages given in $1.
set -euo pipefail
unz() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }
cd "$(dirname "$0")"
T=$PWD/target
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p "$T/classes" "$T/generated-sources/r"
res=(-S src/main/res) assets=() pkgs=()
# aapt v1 refuses asset file names outside ASCII (the poster fonts are named in Chinese): the others go in
# through -A, those are added to the apk after packaging
if [ -d src/main/assets ]; then
  rm -rf "$T/assets"; cp -r src/main/assets "$T/assets"; find "$T/assets" -type f -name '*[^ -~]*' -delete
  assets+=(-A "$T/assets")
fi
for aar in "$T"/aars/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; mkdir -p "$d"
  unz "$aar" "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unz "$j" "$T/classes"
  done
  if [ -d "$d/res" ]; then
    # aapt2-only syntax that aapt v1 rejects: <id name=..>, a format= on a styleable's android: attr,
    # and @id/x used in a layout before the @+id/x that declares it
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"( */)>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
  fi
  [ -d "$d/assets" ] && assets+=(-A "$d/assets")
  # an R class for the AAR's package, unless its R.txt says it uses no resources
  [ -s "$d/R.txt" ] || [ ! -f "$d/R.txt" ] && pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
done
mkdir -p "$T/test-classes"
for aar in "$T"/test-aars/*.aar; do   # test-scope AARs: classes only, into target/test-classes
  [ -f "$aar" ] || continue
  d=${aar%.aar}; rm -rf "$d"; mkdir -p "$d"; unz "$aar" "$d"
  [ -f "$d/classes.jar" ] && unz "$d/classes.jar" "$T/test-classes"
done
rm -rf "$T/classes/META-INF" "$T/test-classes/META-INF"
[ -n "${1:-}" ] && pkgs+=(${1//:/ })
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK_RES" "${res[@]}" "${assets[@]}" \
  -J "$T/generated-sources/r" -F "$T/app.ap_" --extra-packages "$extra"
[ -d src/main/assets ] && (cd src/main && find assets -type f -name '*[^ -~]*' -print0 | xargs -0r aapt add "$T/app.ap_" >/dev/null)
echo "aapt: $(( ${#res[@]} / 2 )) res dirs, R for $(echo "$extra" | tr : '\n' | wc -l) extra packages -> target/app.ap_"
