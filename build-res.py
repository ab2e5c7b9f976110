#!/usr/bin/env python3
"""Does for Maven what the Android Gradle plugin does with AARs, for a build run under Robolectric.

Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied every AAR to
target/aar/main (compile and runtime scope) or target/aar/test (test scope):
  1. unzips each X.aar to X/, and rewrites the few aapt 2 idioms in its res/ that aapt 1 rejects
  2. classes.jar and libs/*.jar of each AAR -> target/classes (main) or target/test-classes (test)
  3. merges the libraries' manifests into the app's -> target/AndroidManifest.xml
     (Firebase, for one, finds its parts through the meta-data there)
  4. merges the libraries' assets and the app's (the app's win) -> target/assets
  5. aapt 1 over the app's res and every AAR's res -> the app's R.java and target/resources.ap_;
     then an R.java for each library package, holding the names in its R.txt with the app's ids
     (AAR classes.jar files hold no R classes)
  6. writes com/android/tools/test_config.properties, which Robolectric reads from the test class path
Needs: Debian packages aapt and android-framework-res (framework-res.apk of Android 10, API 29).
"""
import os
import re
import shutil
import subprocess
import sys
import xml.etree.ElementTree as ET
import zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
BASE = os.path.dirname(os.path.abspath(__file__))
TARGET = os.path.join(BASE, 'target')
MAIN = os.path.join(BASE, 'src', 'main')
ANDROID_NS = '{http://schemas.android.com/apk/res/android}'
TOOLS = '{http://schemas.android.com/tools}'
ET.register_namespace('android', ANDROID_NS[1:-1])
ET.register_namespace('tools', TOOLS[1:-1])


def fail(msg):
    sys.exit('build-res.py: ' + msg)


# aapt 1 reads no <id name=".."/> (aapt 2 syntax), no format= on an android: attribute inside a
# declare-styleable, and no @id/x in a layout before x is declared with @+id/x.
VALUES_FIXES = [(re.compile(r'<id name="([^"]+)"\s*/>'), r'<item type="id" name="\1"/>'),
                (re.compile(r'<attr format="[^"]*" name="(android:[^"]+)"'), r'<attr name="\1"'),
                (re.compile(r'<attr name="(android:[^"]+)" format="[^"]*"'), r'<attr name="\1"')]


def unpack(aar, out):
    shutil.rmtree(out, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    res = os.path.join(out, 'res')
    for d, _, files in os.walk(res):
        is_values = os.path.basename(d).startswith('values')
        for f in files:
            if not f.endswith('.xml'):
                continue
            p = os.path.join(d, f)
            text = open(p, encoding='utf-8').read()
            new = text
            if is_values:
                for pat, rep in VALUES_FIXES:
                    new = pat.sub(rep, new)
            else:
                new = new.replace('"@id/', '"@+id/')
            if new != text:
                open(p, 'w', encoding='utf-8').write(new)
    open(os.path.join(out, '.unpacked'), 'w').close()


def libraries(scope):
    """Unpacked AAR folders of a scope, unpacking the new or changed ones first."""
    d = os.path.join(TARGET, 'aar', scope)
    dirs = []
    for name in sorted(os.listdir(d)) if os.path.isdir(d) else []:
        if name.endswith('.aar'):
            aar, out = os.path.join(d, name), os.path.join(d, name[:-4])
            mark = os.path.join(out, '.unpacked')
            if not os.path.exists(mark) or os.path.getmtime(mark) < os.path.getmtime(aar):
                unpack(aar, out)
            dirs.append(out)
    return dirs


def extract_classes(lib, dest):
    jars = [os.path.join(lib, 'classes.jar')]
    libs = os.path.join(lib, 'libs')
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith('.jar')]
    for jar in jars:
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(dest, [n for n in z.namelist() if n != 'META-INF/MANIFEST.MF'])


def package_of(manifest):
    return ET.parse(manifest).getroot().get('package')


# --- manifest merging: a small stand-in for the Android Gradle plugin's merger ---
COMPONENTS = {'activity', 'activity-alias', 'service', 'receiver', 'provider'}
PERMISSIONS = {'uses-permission', 'uses-permission-sdk-23', 'permission', 'uses-feature'}


def key(e):
    return (e.tag, e.get(ANDROID_NS + 'name'))


def clean(root, lib_pkg, app_pkg):
    """Drops tools:node="remove" elements and tools: attributes, fills in ${applicationId},
    and makes a library's relative class names absolute."""
    for parent in list(root.iter()):
        for c in list(parent):
            if c.get(TOOLS + 'node') == 'remove':
                parent.remove(c)
    for el in root.iter():
        for k, v in list(el.attrib.items()):
            if k.startswith(TOOLS):
                del el.attrib[k]
            elif '${applicationId}' in v:
                el.set(k, v.replace('${applicationId}', app_pkg))
        name = el.get(ANDROID_NS + 'name')
        if lib_pkg and el.tag in COMPONENTS and name and (name.startswith('.') or '.' not in name):
            el.set(ANDROID_NS + 'name', lib_pkg + (name if name.startswith('.') else '.' + name))


def merge(into, frm):
    """Adds frm's children to into; children with the same tag and android:name are merged."""
    for child in list(frm):
        if child.get(ANDROID_NS + 'name') is not None:
            same = [c for c in into if key(c) == key(child)]
            if same:
                merge(same[0], child)
                continue
        elif any(ET.tostring(c) == ET.tostring(child) for c in into):
            continue
        into.append(child)


def merge_manifests(app_manifest, lib_manifests, out):
    tree = ET.parse(app_manifest)
    root = tree.getroot()
    app_pkg = root.get('package')
    clean(root, None, app_pkg)
    app = root.find('application')
    for path in lib_manifests:
        lib = ET.parse(path).getroot()
        clean(lib, lib.get('package'), app_pkg)
        for child in lib:
            if child.tag == 'application' and app is not None:
                merge(app, child)
            elif child.tag in PERMISSIONS and not any(key(c) == key(child) for c in root):
                root.insert(list(root).index(app) if app is not None else len(root), child)
    tree.write(out, encoding='utf-8', xml_declaration=True)


# --- R classes for the libraries ---
def read_symbols(r_txt):
    """R.txt lines: 'int anim abc_fade_in 0x7f010000', 'int[] styleable X { 0x1, 0x2 }'."""
    symbols = {}
    for line in open(r_txt, encoding='utf-8'):
        parts = line.split(' ', 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def write_r(package, names, table, gen_dir):
    by_type = {}
    for t, n in sorted(names):
        if (t, n) in table:
            by_type.setdefault(t, []).append((n,) + table[(t, n)])
    lines = ['package %s;' % package, '', 'public final class R {']
    for t, entries in sorted(by_type.items()):
        lines.append('  public static final class %s {' % t)
        for n, java_type, value in entries:
            lines.append('    public static final %s %s = %s;' % (java_type, n, value))
        lines.append('  }')
    lines.append('}')
    d = os.path.join(gen_dir, *package.split('.'))
    os.makedirs(d, exist_ok=True)
    open(os.path.join(d, 'R.java'), 'w', encoding='utf-8').write('\n'.join(lines) + '\n')


def link_sources():
    """target/src: src/main/java linked file by file, less the files named in excluded-sources.txt."""
    src, out = os.path.join(MAIN, 'java'), os.path.join(TARGET, 'src')
    excluded = set()
    for line in open(os.path.join(BASE, 'excluded-sources.txt'), encoding='utf-8'):
        line = line.split('#')[0].strip()
        if line:
            excluded.add(line)
    shutil.rmtree(out, ignore_errors=True)
    for d, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(d, f), src)
            if rel.replace(os.sep, '/').split('com/app/learncab/Student/')[-1] not in excluded:
                os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
                os.symlink(os.path.join(d, f), os.path.join(out, rel))


def main():
    link_sources()
    if not shutil.which('aapt') or not os.path.exists(FRAMEWORK):
        fail('needs aapt and %s: apt-get install aapt android-framework-res' % FRAMEWORK)
    main_libs, test_libs = libraries('main'), libraries('test')
    for libs, dest in ((main_libs, os.path.join(TARGET, 'classes')), (test_libs, os.path.join(TARGET, 'test-classes'))):
        for lib in libs:
            extract_classes(lib, dest)

    manifest = os.path.join(TARGET, 'AndroidManifest.xml')
    merge_manifests(os.path.join(MAIN, 'AndroidManifest.xml'),
                    [os.path.join(l, 'AndroidManifest.xml') for l in main_libs], manifest)
    app_pkg = package_of(manifest)

    assets = os.path.join(TARGET, 'assets')
    shutil.rmtree(assets, ignore_errors=True)
    os.makedirs(assets)
    for d in [os.path.join(l, 'assets') for l in main_libs] + [os.path.join(MAIN, 'assets')]:
        if os.path.isdir(d):
            shutil.copytree(d, assets, dirs_exist_ok=True)

    gen = os.path.join(TARGET, 'generated-sources', 'r')
    symbols_dir = os.path.join(TARGET, 'r-symbols')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    os.makedirs(symbols_dir, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest, '-I', FRAMEWORK, '-J', gen, '--output-text-symbols', symbols_dir,
           '-F', os.path.join(TARGET, 'resources.ap_')]
    for d in [os.path.join(MAIN, 'res')] + [os.path.join(l, 'res') for l in main_libs]:
        if os.path.isdir(d):
            cmd += ['-S', d]          # the first -S wins: the app's res, then the libraries'
    if os.listdir(assets):
        cmd += ['-A', assets]
    if subprocess.run(cmd).returncode:
        fail('aapt failed (its messages are above)')

    table = read_symbols(os.path.join(symbols_dir, 'R.txt'))
    names_by_package = {}
    for lib in main_libs:
        r_txt = os.path.join(lib, 'R.txt')
        pkg = package_of(os.path.join(lib, 'AndroidManifest.xml'))
        if pkg and pkg != app_pkg and os.path.exists(r_txt) and os.path.getsize(r_txt):
            names_by_package.setdefault(pkg, set()).update(read_symbols(r_txt))
    for pkg, names in names_by_package.items():
        write_r(pkg, names, table, gen)

    config = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\n' % os.path.join(TARGET, 'resources.ap_'))
        f.write('android_merged_manifest=%s\n' % manifest)
        f.write('android_merged_assets=%s\n' % assets)
        f.write('android_custom_package=%s\n' % app_pkg)


if __name__ == '__main__':
    main()
