package com.sellenix.nfcstartapp;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowSigningInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.CodeSigner;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Reads the signers of an APK as Android's getPackageArchiveInfo does: Robolectric lets Android
 * parse the archive's manifest, but Android's JAR verifier needs native code Robolectric lacks,
 * so an archive never had signers. Here the JAR signature (v1) is verified from the file itself.
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class ArchivePackageManager extends ShadowApplicationPackageManager {
    private static final int CERTIFICATES = PackageManager.GET_SIGNATURES | PackageManager.GET_SIGNING_CERTIFICATES;

    @Implementation
    @Override
    protected PackageInfo getPackageArchiveInfo(String path, int flags) {
        PackageInfo info = super.getPackageArchiveInfo(path, flags & ~CERTIFICATES);
        if (info == null || (flags & CERTIFICATES) == 0) {
            return info;
        }
        Signature[] signers = signers(path);
        if (signers == null) {
            return null;   // Android: no certificates, or an entry that fails verification
        }
        if ((flags & PackageManager.GET_SIGNATURES) != 0) {
            info.signatures = signers;
        }
        if ((flags & PackageManager.GET_SIGNING_CERTIFICATES) != 0) {
            info.signingInfo = signingInfo(signers);
        }
        return info;
    }

    /** Records the installed app as signed with the certificate in that file, as a device knows it. */
    static void installSignedWith(String certificate) {
        Application app = RuntimeEnvironment.getApplication();
        try {
            Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signingInfo =
                    signingInfo(new Signature(Files.readAllBytes(Paths.get(certificate))));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static SigningInfo signingInfo(Signature... signers) {
        SigningInfo info = Shadow.newInstanceOf(SigningInfo.class);
        ((ShadowSigningInfo) Shadow.extract(info)).setSignatures(signers);
        return info;
    }

    /** The certificates that sign every entry outside META-INF, or null when one is unsigned, otherwise signed or altered. */
    private static Signature[] signers(String path) {
        Set<Signature> signers = null;
        try (JarFile jar = new JarFile(path, true)) {
            for (JarEntry entry : Collections.list(jar.entries())) {
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                try (InputStream in = jar.getInputStream(entry)) {
                    in.readAllBytes();   // verifies the entry's digest; a mismatch throws
                }
                Set<Signature> these = new LinkedHashSet<>();
                for (CodeSigner signer : entry.getCodeSigners() == null ? new CodeSigner[0] : entry.getCodeSigners()) {
                    these.add(new Signature(signer.getSignerCertPath().getCertificates().get(0).getEncoded()));
                }
                if (these.isEmpty() || signers != null && !signers.equals(these)) {
                    return null;
                }
                signers = these;
            }
        } catch (IOException | SecurityException | java.security.cert.CertificateEncodingException e) {
            return null;
        }
        return signers == null ? null : signers.toArray(new Signature[0]);
    }
}
