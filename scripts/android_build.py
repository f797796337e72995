#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for (run by exec-maven-plugin in generate-sources).

1. Unpacks each AAR in target/aar: its classes (classes.jar, libs/*.jar) into target/classes, its res/ rewritten into the
   form Debian's aapt v1 accepts.
2. Builds a supplementary framework package with the public framework resources that android-all has beyond API 29.
3. Links the app's and the libraries' resources with aapt into target/resources.ap_, writes the app's R and one R class per
   library package, and Robolectric's test_config.properties.

Usage: android_build.py FRAMEWORK_RES_APK
"""
import os
import re
import shutil
import struct
import subprocess
import sys
import zipfile
from xml.dom import minidom

T = "target"
AAR_DIR, LIB_RES, CLASSES = f"{T}/aar", f"{T}/aar-res", f"{T}/classes"
R_DIR = f"{T}/generated-sources/r"
FW_EXTRA = f"{T}/framework-extra"
ANDROID_NS = "http://schemas.android.com/apk/res/android"
AAPT_NS = "http://schemas.android.com/aapt"
LOCALE = re.compile(r"^[a-z]{2,3}(-r[A-Z]{2})?$|^b\+")


def newer(src, dst):
    """True when dst is missing or older than src or than this script."""
    return not os.path.exists(dst) or max(os.path.getmtime(src), os.path.getmtime(__file__)) > os.path.getmtime(dst)


# ---------------------------------------------------------------- 1. AARs
def unpack_jar(data, dest):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for info in jar.infolist():
            if info.is_dir() or info.filename in ("META-INF/MANIFEST.MF", "module-info.class"):
                continue
            if info.filename.startswith("META-INF/") and info.filename.endswith((".SF", ".RSA", ".DSA")):
                continue
            jar.extract(info, dest)


def keep_res_dir(name):
    quals = name.split("-")[1:]
    return not any(LOCALE.match(q) or q.startswith("b+") for q in quals[:1] + quals)


def unpack_aars():
    libs = []
    for aar in sorted(os.listdir(AAR_DIR)):
        if not aar.endswith(".aar"):
            continue
        name = aar[:-4]
        out = f"{LIB_RES}/{name}"
        stamp = f"{out}/.stamp"
        with zipfile.ZipFile(f"{AAR_DIR}/{aar}") as z:
            names = z.namelist()
            pkg = re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode()).group(1)
            rtxt = z.read("R.txt").decode() if "R.txt" in names else ""
            if newer(f"{AAR_DIR}/{aar}", stamp) or not os.path.exists(f"{CLASSES}/.aar-{name}"):
                for n in names:
                    if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar")):
                        unpack_jar(z.read(n), CLASSES)
                os.makedirs(CLASSES, exist_ok=True)
                open(f"{CLASSES}/.aar-{name}", "w").close()
            if newer(f"{AAR_DIR}/{aar}", stamp):
                shutil.rmtree(out, ignore_errors=True)
                os.makedirs(out)
                for n in names:
                    parts = n.split("/")
                    if parts[0] == "res" and len(parts) == 3 and parts[2] and keep_res_dir(parts[1]):
                        z.extract(n, out)
                if os.path.isdir(f"{out}/res"):
                    rewrite_res(f"{out}/res")
                open(stamp, "w").close()
        libs.append((name, pkg, rtxt, f"{out}/res" if os.path.isdir(f"{out}/res") else None))
    return libs


def rewrite_res(res):
    """Rewrites aapt2-only syntax into the aapt v1 form."""
    macros = {}
    for d in sorted(os.listdir(res)):
        if d.startswith("values"):
            for f in os.listdir(f"{res}/{d}"):
                text = open(f"{res}/{d}/{f}", encoding="utf-8").read()
                for m in re.finditer(r'<macro name="([^"]+)">(.*?)</macro>', text, re.S):
                    macros[m.group(1)] = m.group(2).strip()
    for d in sorted(os.listdir(res)):
        for f in os.listdir(f"{res}/{d}"):
            path = f"{res}/{d}/{f}"
            if not f.endswith(".xml"):
                continue
            text = open(path, encoding="utf-8").read()
            orig = text
            for _ in range(5):  # macros may refer to macros
                text = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
            if d.startswith("values"):
                text = re.sub(r'<macro name="[^"]+">.*?</macro>', "", text, flags=re.S)
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<dimen name="([^"]+)">(-?[\d.]+)%</dimen>',
                              r'<item name="\1" type="dimen" format="fraction">\2%</item>', text)
                text = re.sub(r'(<attr name="android:\w+")\s+format="[^"]*"', r"\1", text)
                text = re.sub(r'<attr format="[^"]*"\s+(name="android:\w+")', r"<attr \1", text)
            else:
                text = re.sub(r'"@id/', '"@+id/', text)
                if "<aapt:attr" in text:
                    text = extract_inline(res, d, f, text)
            if text != orig:
                open(path, "w", encoding="utf-8").write(text)


def extract_inline(res, d, f, text):
    """Moves inline <aapt:attr name="X"> resources into files of their own and refers to them."""
    dom = minidom.parseString(text.encode("utf-8"))
    count = 0
    base = f[:-4]
    while True:
        nodes = dom.getElementsByTagNameNS(AAPT_NS, "attr")
        if not nodes:
            break
        node = nodes[0]
        child = next(c for c in node.childNodes if c.nodeType == c.ELEMENT_NODE)
        attr = node.getAttribute("name")
        tag = child.tagName
        rtype = "drawable" if tag in ("vector", "shape", "selector", "animated-vector", "layer-list",
                                      "bitmap", "inset", "ripple", "animated-selector") else \
            "animator" if tag in ("objectAnimator", "set", "animator", "propertyValuesHolder") else \
            "interpolator" if "Interpolator" in tag or tag == "pathInterpolator" else "drawable"
        count += 1
        rname = f"{base}__{count}"
        qual = d.split("-", 1)[1] if "-" in d else ""
        outdir = f"{res}/{rtype}" + (f"-{qual}" if qual else "")
        os.makedirs(outdir, exist_ok=True)
        for ns, uri in (("android", ANDROID_NS), ("aapt", AAPT_NS)):
            if not child.hasAttribute(f"xmlns:{ns}"):
                child.setAttribute(f"xmlns:{ns}", uri)
        parent = node.parentNode
        parent.removeChild(node)
        parent.setAttribute(attr, f"@{rtype}/{rname}")
        open(f"{outdir}/{rname}.xml", "w", encoding="utf-8").write(
            '<?xml version="1.0" encoding="utf-8"?>\n' + child.toxml())
        # the extracted file may hold inline resources of its own
        inner = open(f"{outdir}/{rname}.xml", encoding="utf-8").read()
        if "<aapt:attr" in inner:
            inner = extract_inline(res, os.path.basename(outdir), f"{rname}.xml", inner)
            open(f"{outdir}/{rname}.xml", "w", encoding="utf-8").write(inner)
    return dom.toxml()


# ---------------------------------------------------------------- 2. framework resources beyond API 29
def read_arsc(data):
    """Returns {(type, name): (id, public, attr_format, enums)} of the first package in a resources.arsc."""
    def pool(off):
        _, hsize, size = struct.unpack_from("<HHI", data, off)
        count, _, flags, sstart, _ = struct.unpack_from("<IIIII", data, off + 8)
        utf8 = flags & 0x100
        offs = struct.unpack_from(f"<{count}I", data, off + hsize)
        out = []
        for o in offs:
            p = off + sstart + o
            if utf8:
                n = data[p]; p += 2 if n & 0x80 else 1
                n = data[p]; ln = n
                if n & 0x80:
                    ln = ((n & 0x7f) << 8) | data[p + 1]; p += 2
                else:
                    p += 1
                out.append(data[p:p + ln].decode("utf-8", "replace"))
            else:
                n = struct.unpack_from("<H", data, p)[0]; p += 2
                if n & 0x8000:
                    n = ((n & 0x7fff) << 16) | struct.unpack_from("<H", data, p)[0]; p += 2
                out.append(data[p:p + 2 * n].decode("utf-16-le", "replace"))
        return out

    _, hsize, _ = struct.unpack_from("<HHI", data, 0)
    off = hsize
    _, _, size = struct.unpack_from("<HHI", data, off)
    off += size  # global string pool
    ptype, phsize, psize = struct.unpack_from("<HHI", data, off)
    pid = struct.unpack_from("<I", data, off + 8)[0]
    type_strings = struct.unpack_from("<I", data, off + 268)[0]
    key_strings = struct.unpack_from("<I", data, off + 276)[0]
    types = pool(off + type_strings)
    keys = pool(off + key_strings)
    res, public, names, bags = {}, {}, {}, {}
    p = off + phsize
    end = off + psize
    while p < end:
        ctype, chsize, csize = struct.unpack_from("<HHI", data, p)
        if ctype == 0x0202:  # type spec
            tid, _, _, count = struct.unpack_from("<BBHI", data, p + 8)
            flags = struct.unpack_from(f"<{count}I", data, p + chsize)
            for i, fl in enumerate(flags):
                public[(tid, i)] = bool(fl & 0x40000000)
        elif ctype == 0x0201:  # type
            tid, tflags, _, count, estart = struct.unpack_from("<BBHII", data, p + 8)
            if tflags & 0x01:  # sparse
                idx = [struct.unpack_from("<HH", data, p + chsize + 4 * i) for i in range(count)]
                entries = [(i, o * 4) for i, o in idx]
            elif tflags & 0x02:  # 16-bit offsets
                entries = [(i, o * 4) for i, o in enumerate(struct.unpack_from(f"<{count}H", data, p + chsize))
                           if o != 0xffff]
            else:
                entries = [(i, o) for i, o in enumerate(struct.unpack_from(f"<{count}I", data, p + chsize))
                           if o != 0xffffffff]
            for i, o in entries:
                e = p + estart + o
                esize, eflags, key = struct.unpack_from("<HHI", data, e)
                if eflags & 0x0008:  # compact entry
                    key, eflags = esize, eflags
                    esize = 8
                names.setdefault((tid, i), keys[key])
                if eflags & 0x0001 and (tid, i) not in bags:  # complex (bag)
                    _, count_m = struct.unpack_from("<II", data, e + 8)
                    items = []
                    q = e + esize
                    for _ in range(count_m):
                        name, _, _, dtype, dval = struct.unpack_from("<IHBBI", data, q)
                        items.append((name, dval))
                        q += 12
                    bags[(tid, i)] = items
        p += csize
    for (tid, i), name in names.items():
        rid = (pid << 24) | (tid << 16) | i
        res[(types[tid - 1], name)] = (rid, public.get((tid, i), False), bags.get((tid, i)))
    return res


def framework_extra(fw_apk):
    """Writes and links the supplementary package; returns its path."""
    jar = f"{T}/android-all/android-all.jar"
    apk = f"{FW_EXTRA}/framework-extra.apk"
    if not newer(jar, apk):
        return apk
    with zipfile.ZipFile(jar) as z:
        new = read_arsc(z.read("resources.arsc"))
    with zipfile.ZipFile(fw_apk) as z:
        old = read_arsc(z.read("resources.arsc"))
    old_ids = {v[0] for v in old.values()}
    by_id = {v[0]: k for k, v in new.items()}
    java_kw = {"default", "public", "private", "class", "new", "static", "final", "int", "long", "float", "true",
               "false", "null", "switch", "case", "for", "do", "if", "else"}
    fmt_bits = [(1, "reference"), (2, "string"), (4, "integer"), (8, "boolean"), (16, "color"), (32, "float"),
                (64, "dimension"), (128, "fraction")]
    def symbols(bag, ids):
        return [(ids.get(n, (None, None))[1], v) for n, v in bag or [] if n >> 24 == 0x01 and (n >> 16) & 0xff]

    old_by_id = {v[0]: k for k, v in old.items()}
    values, public = [], []
    for (rtype, name), (rid, pub, bag) in sorted(new.items(), key=lambda kv: kv[1][0]):
        if not pub or (rtype == "id" and rid in old_ids):
            continue
        syms = symbols(bag, by_id) if rtype == "attr" else []
        if (rtype, name) in old and not (rtype == "attr" and
                                         {s for s, _ in syms} - {s for s, _ in symbols(old[(rtype, name)][2], old_by_id)}):
            continue
        if rtype == "attr":
            mask = next((v for n, v in bag or [] if n == 0x01000000), 0xffff)
            fmt = "|".join(w for b, w in fmt_bits if mask & b)
            kind = "enum" if mask & 0x10000 else "flag" if mask & 0x20000 else None
            syms = [(s, v) for s, v in syms if s and s not in java_kw]
            if kind and syms:
                body = "".join(f'<{kind} name="{s}" value="{v & 0xffffffff}"/>' for s, v in syms)
                values.append(f'<attr name="{name}"' + (f' format="{fmt}"' if fmt else "") + f">{body}</attr>")
            else:
                values.append(f'<attr name="{name}"' + (f' format="{fmt}"' if fmt else "") + "/>")
        elif rtype == "id":
            values.append(f'<item type="id" name="{name}"/>')
        elif rtype == "style":
            values.append(f'<style name="{name}"/>')
        elif rtype in ("string", "dimen", "color", "integer", "bool", "drawable"):
            val = {"string": "x", "dimen": "0dp", "color": "#0000", "integer": "0", "bool": "false",
                   "drawable": "#0000"}[rtype]
            values.append(f'<item type="{rtype}" name="{name}">{val}</item>')
        else:
            continue
        public.append(f'<public type="{rtype}" name="{name}" id="0x{rid:08x}"/>')
    shutil.rmtree(FW_EXTRA, ignore_errors=True)
    os.makedirs(f"{FW_EXTRA}/res/values")
    open(f"{FW_EXTRA}/res/values/values.xml", "w").write(
        "<resources>\n" + "\n".join(values) + "\n</resources>\n")
    open(f"{FW_EXTRA}/res/values/public.xml", "w").write(
        "<resources>\n" + "\n".join(public) + "\n</resources>\n")
    open(f"{FW_EXTRA}/AndroidManifest.xml", "w").write(
        '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    subprocess.run(["aapt", "package", "-f", "-x", "-M", f"{FW_EXTRA}/AndroidManifest.xml", "-S", f"{FW_EXTRA}/res",
                    "-F", apk], check=True)
    return apk


# ---------------------------------------------------------------- 3. app resources and R
def link(fw_apk, extra_apk, libs):
    os.makedirs(R_DIR, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res"]
    for _, _, _, res in libs:
        if res:
            cmd += ["-S", res]
    if os.path.isdir("src/main/assets"):
        cmd += ["-A", "src/main/assets"]
    cmd += ["-I", extra_apk, "-I", fw_apk, "-J", R_DIR, "-F", f"{T}/resources.ap_",
            "--output-text-symbols", T]
    if subprocess.run(cmd).returncode:
        sys.exit("aapt could not link the resources")
    symbols = {}
    for line in open(f"{T}/R.txt"):
        kind, rtype, name, value = line.rstrip("\n").split(" ", 3)
        symbols[(rtype, name)] = (kind, value)
    by_pkg = {}
    for _, pkg, rtxt, _ in libs:
        for line in rtxt.splitlines():
            if line.strip():
                _, rtype, name = line.split(" ", 3)[:3]
                by_pkg.setdefault(pkg, set()).add((rtype, name))
    for pkg, entries in by_pkg.items():
        if pkg == "com.melvetra.welfem":
            continue
        types = {}
        for rtype, name in sorted(entries):
            if (rtype, name) in symbols:
                kind, value = symbols[(rtype, name)]
                types.setdefault(rtype, []).append(f"    public static {kind} {name} = {value};")
        src = [f"package {pkg};", "", "public final class R {"]
        for rtype, lines in types.items():
            src += [f"  public static final class {rtype} {{"] + lines + ["  }"]
        src.append("}")
        path = f"{R_DIR}/{pkg.replace('.', '/')}/R.java"
        os.makedirs(os.path.dirname(path), exist_ok=True)
        open(path, "w").write("\n".join(src) + "\n")
    conf = f"{T}/test-classes/com/android/tools"
    os.makedirs(conf, exist_ok=True)
    root = os.getcwd()
    open(f"{conf}/test_config.properties", "w").write(
        f"android_resource_apk={root}/{T}/resources.ap_\n"
        f"android_merged_manifest={root}/src/main/AndroidManifest.xml\n"
        f"android_merged_assets={root}/src/main/assets\n"
        "android_custom_package=com.melvetra.welfem\n")


def main():
    fw_apk = sys.argv[1]
    libs = unpack_aars()
    extra = framework_extra(fw_apk)
    link(fw_apk, extra, libs)


if __name__ == "__main__":
    main()
