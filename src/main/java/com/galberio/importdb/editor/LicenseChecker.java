/*
 * Works out the editor's license level and installs license files chosen by the user. checkLicense
 * loads the stored license through a lazily created LicenseStore and returns LEVEL_PRO only for a
 * valid, non-trial license carrying the "Import DB" feature that is not past its grace period. A
 * missing license or any failed check returns LEVEL_DEMO. selectAndInstallLicense validates a
 * chosen file both before and after saving it, shows a summary, and removes the license buttons
 * for non-trial licenses. Expiration, trial flag and feature list are read as named license
 * features.
 */
package com.galberio.importdb.editor;

import com.galberio.importdb.Activator;
import com.smardec.license4j.License;
import com.smardec.license4j.LicenseManager;

import java.io.File;
import java.io.FileInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

final class LicenseChecker {
	
	// Free mode
	static final int LEVEL_DEMO = 6;
	// Licensed mode
	static final int LEVEL_PRO = 102;
	
	final DBImporterEditor editor;
	private LicenseStore licenseStore;
	
	LicenseChecker(final DBImporterEditor editor) {
		this.editor = editor;
	}
	
	final LicenseStore getLicenseStore() {
		// The store is created on first use and reused after that.
		if (licenseStore == null) {
			licenseStore = new LicenseStore("dbimporter.lic");
		}
		return licenseStore;
	}
	
	final int checkLicense() {
		try {
			LicenseStore licenseStore = getLicenseStore();
			License loadedLicense = licenseStore.loadLicense();
			if (loadedLicense == null) {
				// No stored license means free mode, with no log entry or dialog.
				return LEVEL_DEMO;
			}
			if ( !LicenseManager.isValid(loadedLicense) ) {
				// This LicenseException is caught by the general catch below: it is logged as a
				// warning and gives LEVEL_DEMO.
				throw new LicenseException("License is not valid");
			}
			final Date dExpires = getExpirationDate(loadedLicense);
			if (dExpires != null) {
				Date now = new Date();
				// Grace period: 3 days after expiry, expiry plus 14 days is still ahead, so a
				// warning is queued and checking goes on. From exactly 14 days after expiry,
				// LicenseExpiredException is thrown.
				if (now.after(dExpires)) {
					// Expired, warn during a grace period of 14 days
					Calendar c = Calendar.getInstance();
					c.setTime(dExpires);
					c.add(Calendar.DATE, 14);
					if (now.before(c.getTime()) == false) {
						throw new LicenseExpiredException(dExpires);
					}
					Display display = Display.getDefault();
					Runnable runnable = new LicenseExpiredWarning(this, dExpires);
					// asyncExec runs the warning later on the UI thread, so checkLicense returns
					// without waiting for it.
					display.asyncExec(runnable);
				}
			}
			// A license without the "Import DB" feature throws here, which the general catch turns
			// into LEVEL_DEMO.
			checkFeatures(loadedLicense);
			if (isTrial(loadedLicense)) {
				// A valid trial license still inside its period counts as the free level.
				return LEVEL_DEMO;				
			} else {
				// Valid and ready to use
				return LEVEL_PRO;
			}
		} catch (LicenseExpiredException e) {
			// Only an expiry past the grace period shows a dialog; other failures are only logged.
			editor.showError("License is not valid. Returning to free mode.", e);
			return LEVEL_DEMO;
		} catch (Exception e) {
			// The exception is not passed to the log, so its cause is not recorded.
			Activator.log(IStatus.WARNING, "No valid license is installed.", null);
			return LEVEL_DEMO;
		}
	}

	final Date getExpirationDate(final License loadedLicense) throws LicenseException {
		String expireData = loadedLicense.getFeatureAsString("expiration");
		if (expireData == null) {
			return null;
		}
		try {
			// The expiration feature must be in year-month-day form; the parsed date is midnight
			// of that day in the default time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = sdf.parse(expireData);
			return date;
		} catch (ParseException e) {
			throw new LicenseException("Illegal date format: " +expireData);
		}
	}

	static boolean isTrial(License loadedLicense) {
		String trial = loadedLicense.getFeatureAsString("trial");
		if (trial == null) {
			return false;
		}
		// Only the exact lowercase string "true" marks a trial.
		return "true".equals(trial); 
	}

	static boolean checkFeatures(License loadedLicense) {
		String features = (String)loadedLicense.getFeature("features");
		// Entries are comma-separated, and each is trimmed; "Export, Import DB" matches on the
		// second entry.
		for (String feature : features.split(",")) {
			feature = feature.trim();
			if (feature.equals("Import DB")) {
				return true;
			}
		}
		// Either returns true or throws; it never returns false.
		throw new RuntimeException("This is not a license to DB Importer."); 
	}

	/**
	 * Let the user select a license file, verify and install it.
	 */
	static void selectAndInstallLicense(final LicenseChecker checker) {
		try {
			File file = checker.editor.dialogs.openFile("Select License File", new String[] { "*.lic" }, new String[] { "License files" });
			if (file == null) {
				return;
			}
			// Only creates the store if needed; the returned value is not used.
			checker.getLicenseStore();
			// The chosen file is parsed and checked before anything is saved, so an invalid or
			// expired file is never installed.
			License newLicense = LicenseStore.parseLicense(new FileInputStream(file));
			if (newLicense == null) {
				throw new LicenseException("No license found");
			}
			if ( !LicenseManager.isValid(newLicense) ) {
				throw new LicenseException("License is not valid");
			}
			final Date dExpires = checker.getExpirationDate(newLicense);
			// Unlike checkLicense, there is no grace period here: any expiry before now rejects
			// the file.
			if (dExpires != null && dExpires.before(new Date())) {
				throw new LicenseExpiredException(dExpires);
			}
			// The file is read a second time to save it, and the license as stored is then
			// validated again.
			License installedLicense = checker.getLicenseStore().saveLicense(new FileInputStream(file));
			if (installedLicense == null) {
				throw new LicenseException("No license installed");
			}
			if ( !LicenseManager.isValid(installedLicense) ) {
				throw new LicenseException("License is not valid");
			}
			checkFeatures(installedLicense);
			// A failure while building or showing the info dialog is only logged, and the
			// installation still counts as done.
			try {
				Object name = installedLicense.getFeature("name");
				Object email = installedLicense.getFeature("email");
				Object expiration = installedLicense.getFeature("expiration");
				boolean trial = isTrial(installedLicense);
				String title = trial ? "Trial License" : "License Info";
				String text = (trial ? "Trial license" : "License") + " installed successfully.\n"
					+ "This is a personal license for " + (name != null ? name : email) + "."
					+ (expiration != null ? "\nIt expires " + expiration + "." : "");
				MessageDialog.openInformation(checker.editor.getEditorSite().getShell(), title, text);
			} catch (RuntimeException e) {
				Activator.log(IStatus.WARNING, "Could not show license info: " + e.getMessage(), null);
			}
			checker.editor.observer.setRunning(true);
			// Trial licenses leave the license buttons in place.
			if (isTrial(installedLicense)) {
				return;
			}
			checker.editor.removeLicenseButtons();
		} catch (LicenseExpiredException e) {
			// An expired license and any other failure get the same message.
			checker.editor.showError("Install license failed.", e);
		} catch (Exception e) {
			checker.editor.showError("Install license failed.", e);
		}
	}

}
