#!/usr/bin/env python3
"""Unpacks the AARs that Maven copied and links the app's resources with them.

1. Each AAR under <libs>/aar (repository layout) gives <libs>/repo/<group>/<artifact>/<version>/
   <artifact>-<version>.jar (its classes.jar), its res/ and its AndroidManifest.xml. The main pom
   reads <libs>/repo as a file repository, so its ordinary dependency tree resolves.
2. Debian's aapt links src/main/res and the libraries' res/ against framework-res.apk (API 29):
   R.java for the app and for every linked library (--extra-packages) in <libs>/gen, the packaged
   resources in <libs>/resources.apk, and com/android/tools/test_config.properties in
   <libs>/test-config for Robolectric.
"""
import os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
# Libraries whose resources the app links (their code reads their own R, or the app's layouts use them).
LINKED = [
    'androidx.core:core', 'androidx.appcompat:appcompat', 'androidx.appcompat:appcompat-resources',
    'androidx.fragment:fragment', 'androidx.coordinatorlayout:coordinatorlayout',
    'androidx.cardview:cardview', 'androidx.transition:transition', 'androidx.recyclerview:recyclerview',
    'androidx.viewpager2:viewpager2', 'androidx.drawerlayout:drawerlayout', 'androidx.viewpager:viewpager',
    'androidx.vectordrawable:vectordrawable', 'androidx.vectordrawable:vectordrawable-animated',
    'androidx.constraintlayout:constraintlayout', 'androidx.leanback:leanback',
    'androidx.mediarouter:mediarouter', 'androidx.media:media', 'com.google.android.material:material',
    'com.google.android.exoplayer:exoplayer-ui', 'com.google.android.gms:play-services-base',
    'com.google.android.gms:play-services-basement', 'com.google.android.gms:play-services-cast-framework',
    'at.blogc:expandabletextview', 'com.github.bumptech.glide:glide', 'com.google.android.gms:play-services-cast',
]


def unpack(libs):
    aar_dir, repo = os.path.join(libs, 'aar'), os.path.join(libs, 'repo')
    found = {}
    for root, _, files in os.walk(aar_dir):
        for name in files:
            if not name.endswith('.aar'):
                continue
            rel = os.path.relpath(root, aar_dir)
            version = os.path.basename(rel)
            artifact = os.path.basename(os.path.dirname(rel))
            group = os.path.dirname(os.path.dirname(rel)).replace(os.sep, '.')
            dest = os.path.join(repo, rel)
            os.makedirs(dest, exist_ok=True)
            with zipfile.ZipFile(os.path.join(root, name)) as z:
                for entry in z.namelist():
                    if entry == 'classes.jar':
                        with open(os.path.join(dest, f'{artifact}-{version}.jar'), 'wb') as out:
                            out.write(z.read(entry))
                    elif entry == 'AndroidManifest.xml' or (entry.startswith('res/') and not entry.endswith('/')):
                        z.extract(entry, dest)
            found[f'{group}:{artifact}'] = dest
    return found


def package_of(manifest):
    with open(manifest, encoding='utf-8') as f:
        return re.search(r'package="([^"]+)"', f.read()).group(1)


def link(libs, project, found):
    res_dirs, packages = [], []
    for key in LINKED:
        dest = found[key]
        res = os.path.join(dest, 'res')
        if key == 'androidx.constraintlayout:constraintlayout':
            # aapt 1 refuses a format on an android: attribute ("has already been defined").
            patched = os.path.join(libs, 'patched', 'constraintlayout-res')
            shutil.rmtree(patched, ignore_errors=True)
            shutil.copytree(res, patched)
            values = os.path.join(patched, 'values', 'values.xml')
            with open(values, encoding='utf-8') as f:
                text = f.read()
            text = re.sub(r'(<attr[^>]*name="android:[^"]*")\s+format="[^"]*"', r'\1', text)
            text = re.sub(r'(<attr)\s+format="[^"]*"([^>]*name="android:[^"]*")', r'\1\2', text)
            with open(values, 'w', encoding='utf-8') as f:
                f.write(text)
            res = patched
        if os.path.isdir(res):
            res_dirs += ['-S', res]
        packages.append(package_of(os.path.join(dest, 'AndroidManifest.xml')))
    gen, apk = os.path.join(libs, 'gen'), os.path.join(libs, 'resources.apk')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    manifest = os.path.join(project, 'src', 'main', 'AndroidManifest.xml')
    subprocess.run(['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest,
                    '-S', os.path.join(project, 'src', 'main', 'res')] + res_dirs +
                   ['-I', FRAMEWORK, '-J', gen, '--extra-packages', ':'.join(sorted(set(packages))),
                    '-F', apk], check=True)
    config = os.path.join(libs, 'test-config', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w', encoding='utf-8') as f:
        f.write(f'android_resource_apk={apk}\nandroid_merged_manifest={manifest}\n'
                f'android_custom_package={package_of(manifest)}\n')


def main():
    libs = os.path.abspath(sys.argv[1])
    project = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
    link(libs, project, unpack(libs))


if __name__ == '__main__':
    main()
