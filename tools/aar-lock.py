#!/usr/bin/env python3
"""Flatten an Android dependency graph into a Maven <dependencies> block.

Gradle-published POMs break Maven's resolver (missing <type>aar</type>,
strict ranges like [1.7.0], KMP root stubs).  This walks the POMs itself,
applies Gradle's rule (highest requested version wins), and writes every
artifact as a direct dependency with a wildcard exclusion, so Maven does
no transitive resolution for them.  POMs are fetched with mvn itself.

usage: tools/aar-lock.py roots.txt pom.xml
roots.txt lines: "main g:a:v", "test g:a:v" or "bom g:a:v" (versions only),
"pin g:a:v" (that version wins) or "skip g:a:v" (left out)
The block between <!-- BEGIN aar-lock --> and <!-- END aar-lock --> in
pom.xml is replaced.
"""
import os, re, subprocess, sys, tempfile
import xml.etree.ElementTree as ET

M2 = os.path.expanduser(os.environ.get("M2_REPO", "~/.m2/repository"))
NS = "{http://maven.apache.org/POM/4.0.0}"
SKIP_GROUPS = ()  # e.g. ("org.robolectric",)

def pom_path(g, a, v):
    return os.path.join(M2, *g.split("."), a, v, f"{a}-{v}.pom")

def fetch(coords):
    """download POMs (and parents) for g:a:v coords with one mvn run"""
    missing = [c for c in coords if not os.path.exists(pom_path(*c)) and c not in UNSERVED]
    while missing:
        bad = fetch_batch(missing)
        if not bad:
            return
        UNSERVED.update(bad)
        missing = [c for c in missing if c not in bad and not os.path.exists(pom_path(*c))]

UNSERVED = set()
PINS, SKIPS = {}, set()

def fetch_batch(missing):
    """one mvn run; returns the coords that Maven could not resolve (empty when all came)"""
    deps = "".join(
        f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
        f"<type>pom</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>"
        f"</exclusion></exclusions></dependency>" for g, a, v in missing)
    with tempfile.TemporaryDirectory() as d:
        open(os.path.join(d, "pom.xml"), "w").write(
            '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId>'
            f'<version>1</version><packaging>pom</packaging><dependencies>{deps}</dependencies></project>')
        r = subprocess.run(["mvn", "-q", "-B", "-U", "dependency:resolve"], cwd=d,
                           stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
        if r.returncode == 0:
            return set()
        bad = {tuple(m[:3]) for m in re.findall(r"([\w.\-]+):([\w.\-]+):pom:([\w.\-]+)", r.stdout)}
        bad &= set(missing)
        if not bad:
            sys.stderr.write(r.stdout[-3000:])
            return set(missing)
        return bad

def vkey(v):
    parts = re.split(r"[.\-]", v)
    out = []
    for p in parts:
        if p.isdigit():
            out.append((2, int(p), ""))
        else:  # alpha/beta/rc sort below release
            out.append((1, 0, p))
    out.append((1.5, 0, ""))
    return out

def clean_version(v):
    v = v.strip()
    m = re.match(r"^\[([^,\]]+)(,\s*\1)?\]$", v)
    if m:
        return m.group(1)
    m = re.match(r"^[\[\(]([^,]*),", v)  # a range: take its lower bound
    if m and m.group(1):
        return m.group(1)
    return v

_pom_cache = {}
def read_pom(g, a, v):
    key = (g, a, v)
    if key in _pom_cache:
        return _pom_cache[key]
    p = pom_path(g, a, v)
    if not os.path.exists(p):
        _pom_cache[key] = None
        return None
    root = ET.parse(p).getroot()
    def t(el, name):
        x = el.find(NS + name)
        return x.text.strip() if x is not None and x.text else None
    props = {}
    parent = root.find(NS + "parent")
    if parent is not None:
        pp = read_pom(t(parent, "groupId"), t(parent, "artifactId"), t(parent, "version"))
        if pp:
            props.update(pp["props"])
    pr = root.find(NS + "properties")
    if pr is not None:
        for e in pr:
            props[e.tag.replace(NS, "")] = (e.text or "").strip()
    props["project.version"] = props["version"] = v
    def interp(s):
        if s is None:
            return None
        for _ in range(5):
            s = re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m.group(1), m.group(0)), s)
        return s
    deps = []
    ds = root.find(NS + "dependencies")
    if ds is not None:
        for d in ds.findall(NS + "dependency"):
            scope = t(d, "scope") or "compile"
            if scope not in ("compile", "runtime") or t(d, "optional") == "true":
                continue
            dv = interp(t(d, "version"))
            if not dv or "$" in dv:
                continue
            deps.append((interp(t(d, "groupId")), interp(t(d, "artifactId")), clean_version(dv)))
    cons = []
    dm = root.find(NS + "dependencyManagement")
    if dm is not None and dm.find(NS + "dependencies") is not None:
        for d in dm.find(NS + "dependencies").findall(NS + "dependency"):
            dv = interp(t(d, "version"))
            if t(d, "scope") == "import" or not dv or "$" in dv:
                continue
            cons.append((interp(t(d, "groupId")), interp(t(d, "artifactId")), clean_version(dv)))
    info = {"packaging": t(root, "packaging") or "jar", "deps": deps, "props": props, "cons": cons}
    _pom_cache[key] = info
    return info

def resolve(roots, boms):
    chosen = {}
    constraints = {}
    fetch(boms)
    for b in boms:  # a BOM (platform) acts as constraints only
        for g, a, v in read_pom(*b)["cons"]:
            constraints[(g, a)] = v
    while True:
        seen, frontier, order = {}, list(roots), []
        changed = False
        while frontier:
            fetch([(g, a, chosen.get((g, a), v)) for g, a, v, _ in frontier])
            nxt = []
            for g, a, v, scope in frontier:
                if (g.startswith(SKIP_GROUPS) and SKIP_GROUPS) or (g, a) in SKIPS:
                    continue
                v = PINS.get((g, a), v)
                v0 = chosen.get((g, a))
                if v0 is None or vkey(v) > vkey(v0):
                    chosen[(g, a)] = v
                    changed = changed or v0 is not None
                v = chosen[(g, a)]
                prev = seen.get((g, a))
                if prev == "main" or prev == scope:
                    continue
                seen[(g, a)] = scope
                if prev is None:
                    order.append((g, a))
                info = read_pom(g, a, v)
                if info is None:
                    sys.stderr.write(f"no POM for {g}:{a}:{v}\n")
                    continue
                for dg, da, dv in info["deps"]:
                    nxt.append((dg, da, dv, scope))
                for cg, ca, cv in info["cons"]:
                    c0 = constraints.get((cg, ca))
                    if c0 is None or vkey(cv) > vkey(c0):
                        constraints[(cg, ca)] = cv
            frontier = nxt
        for ga in seen:
            cv = constraints.get(ga)
            if cv and vkey(cv) > vkey(chosen[ga]) and ga not in PINS:
                chosen[ga] = cv
                changed = True
        if not changed:
            return [(g, a, chosen[(g, a)], seen[(g, a)], read_pom(g, a, chosen[(g, a)])) for g, a in order]

def main():
    roots, boms = [], []
    for line in open(sys.argv[1]):
        line = line.split("#")[0].strip()
        if line:
            scope, c = line.split()
            g, a, v = c.split(":")[:3]
            if scope == "bom":
                boms.append((g, a, v))
            elif scope == "pin":  # this version, whatever else asks for
                PINS[(g, a)] = v
            elif scope == "skip":  # not served: left out of the closure
                SKIPS.add((g, a))
            else:
                roots.append((g, a, v, scope))
    res = resolve(roots, boms)
    out = ["    <!-- BEGIN aar-lock: generated by tools/aar-lock.py from tools/aar-roots.txt -->"]
    for g, a, v, scope, info in sorted(res, key=lambda r: (r[3] != "main", r[0], r[1])):
        pk = info["packaging"] if info else "jar"
        if pk == "pom":
            continue
        typ = "<type>aar</type>" if pk == "aar" else ""
        sc = "<scope>test</scope>" if scope == "test" else ""
        out.append(f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{typ}{sc}"
                   f"<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>")
    out.append("    <!-- END aar-lock -->")
    pom = open(sys.argv[2]).read()
    new = re.sub(r"    <!-- BEGIN aar-lock.*?<!-- END aar-lock -->", lambda m: "\n".join(out), pom, flags=re.S)
    open(sys.argv[2], "w").write(new)
    print(f"{len(out)-2} artifacts", file=sys.stderr)

main()
