package com.galberio.importdb.editor;

import com.smardec.license4j.License;
import com.smardec.license4j.LicenseManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/** 
 * Responsible for saving and loading a License.
 */
final class LicenseStore {
	
	
	private final File licenseFile;
	
	private final File licenseDir;

	/**
	 * Create the store.
	 * @param filename the filename used to store the license.
	 */
	LicenseStore(String filename) {
		// The license lives in a hidden folder under the user's home directory.
		File home = new File(System.getProperty("user.home"));
		licenseDir = new File(home, ".examplevendor");
		licenseFile = new File(licenseDir, filename);
		InputStream in = getClass().getResourceAsStream("/public.keys");
		// Fails at construction, so no store exists without the public key resource.
		if (in == null) {
			throw new IllegalStateException("Public keys not found");
		}
		Properties prop = new Properties();
		try {
			prop.load(in);
		} catch (IOException exception) {
			// The IOException is rethrown unchanged without being declared.
			throw LicenseStore.<RuntimeException>sneakyThrow(exception);
		}
		// The key is set on LicenseManager itself, so it applies to every later load and
		// validation, not just this store.
		LicenseManager.setPublicKey(prop.getProperty("public"));
	}
	
	/** 
	 * Load the license file.
	 * @return the license, or null if there is no license file.
	 * @throws FileNotFoundException if the file is not found.
	 */
	final License loadLicense() throws FileNotFoundException {
		return readLicenseFile();
	}
	
	/** 
	 * Save a license file.
	 * @param inputStream the license content
	 * @return the license
	 * @throws IOException
	 *             if the file cannot be saved.
	 */
	final License saveLicense(InputStream inputStream) throws IOException {
		// The folder must exist before the output stream opens; any existing license file is
		// overwritten.
		licenseDir.mkdirs();
		FileOutputStream licOut = new FileOutputStream(licenseFile);
		copyStream(inputStream, licOut);
		inputStream.close();
		licOut.close();
		// The saved file is read back, so invalid content is written first and then rejected with
		// a LicenseException.
		return readLicenseFile();
	}
	
	/**
	 * Read the license file.
	 * @return the License, or null if there is no license file.
	 * @throws FileNotFoundException if the file is not found.
	 */
	private License readLicenseFile() throws FileNotFoundException {
		// A missing file means no license, giving null rather than an exception.
		if (!licenseFile.exists()) {
			return null;
		}
		return parseLicense(new FileInputStream(licenseFile));
	}

	/**
	 * Parse a license from a stream.
	 * @param inputStream the input stream.
	 * @return the license.
	 * @throws LicenseException if validation fails.
	 */
	static License parseLicense(InputStream inputStream) {
		try {
			License license = LicenseManager.loadLicense(inputStream);
			if (!LicenseManager.isValid(license)) {
				// Caught below and rethrown unchanged, so callers receive the LicenseException
				// itself, undeclared.
				throw new LicenseException("License is not valid");
			}
			return license;
		} catch (Exception exception) {
			throw LicenseStore.<RuntimeException>sneakyThrow(exception);
		}
	}
	
	/**
	 * Copies the bytes available from the input stream to the output stream.
	 * @param in the input stream.
	 * @param out the output stream.
	 * @throws IOException if input/output operations fail.
	 */
	private static void copyStream(InputStream in, OutputStream out) throws IOException {
		int available = in.available();
		// Copying ends when available() reports zero; an empty stream writes nothing.
		while (available > 0) {
			byte [] buffer = new byte[available];
			in.read(buffer);
			out.write(buffer);
			available = in.available();
		}
	}

	/**
	 * Rethrows the given exception unchanged without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
		// T is inferred as RuntimeException at each call, so checked exceptions pass without a
		// throws clause. The return type only lets callers write "throw".
		throw (T) throwable;
	}
}
