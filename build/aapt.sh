#!/usr/bin/env bash
# Build step (Maven's generate-sources): puts the classes of the AARs that Maven lists on the
# class paths, then makes R and target/resources.ap_ with Debian's aapt (aapt1), against the
# framework resources given as $1.
set -euo pipefail
framework=$1
t=target
if [ -f $t/resources.ap_ ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml pom.xml build -newer $t/resources.ap_)" ]; then
    exit 0
fi
rm -rf $t/aars $t/r-tmp
mkdir -p $t/aars $t/r-tmp $t/classes $t/test-classes $t/generated-sources/r

# Unpacks an AAR and its jars into a classes folder; test-only AARs go to the test classes.
resdirs=()
for aar in $(tr ':' ' ' < $t/aars-test.txt); do
    d=$t/aars/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    out=$t/test-classes
    grep -qF "$aar" $t/aars-main.txt && out=$t/classes
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    rm -f "$out"/META-INF/MANIFEST.MF "$out"/module-info.class
    [ "$out" = $t/classes ] && [ -d "$d/res" ] && resdirs+=(-S "$d/res")
done

# What aapt1 refuses in the libraries' resources, rewritten on the copies.
find $t/aars -type d -regextype egrep -regex '.*/res/[a-z0-9-]*-v(3[0-9]|[4-9][0-9])' -exec rm -rf {} +
find $t/aars -path '*/res/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name=#<item type="id" name=#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
    -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
    -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
find $t/aars -path '*/res/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
    -A src/main/assets -I "$framework" -J $t/r-tmp -F $t/resources.ap_ --output-text-symbols $t/r-tmp

# Each library's R holds the entries of its own R.txt, with the ids aapt gave them.
for txt in $t/aars/*/R.txt; do
    [ -s "$txt" ] || continue
    pkg=$(grep -o 'package="[^"]*"' "$(dirname "$txt")/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    mkdir -p $t/r-tmp/${pkg//.//}
    awk -v pkg="$pkg" '
        NR == FNR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; typ[k] = $1; next }
        ($2 " " $3) in val { k = $2 " " $3; body[$2] = body[$2] "        public static final " typ[k] " " $3 " = " val[k] ";\n" }
        END {
            print "package " pkg ";\npublic final class R {"
            for (c in body) printf "    public static final class %s {\n%s    }\n", c, body[c]
            print "}"
        }' $t/r-tmp/R.txt "$txt" > $t/r-tmp/${pkg//.//}/R.java
done

# Copies only the R files that changed, so that an unchanged R does not recompile everything.
(cd $t/r-tmp && find . -name R.java) | while read -r f; do
    mkdir -p "$(dirname $t/generated-sources/r/$f)"
    cmp -s $t/r-tmp/$f $t/generated-sources/r/$f || cp $t/r-tmp/$f $t/generated-sources/r/$f
done
