package com.renbemex.uniplatform.config;

import com.renbemex.uniplatform.IApplicationCore;
import com.renbemex.uniplatform.services.IFileSystemService;
import com.renbemex.uniplatform.utils.IOUtils;
import com.renbemex.uniplatform.utils.MD5;

import java.io.IOException;
import java.io.InputStream;

public class PwdManager implements IPwdManager {
	private static PwdManager instance = new PwdManager();
	private IApplicationCore applicationCore;
	private AppConfigData cfgData;
	
	private PwdManager() {
	}

	private IFileSystemService getFileSystemService() {
		return applicationCore.getFileSystemService();
	}

	public static IPwdManager getInstance() {
		return instance;
	}
	
	/**
	 * Validates password and saves its hash if successful
	 */
	private boolean validate(String pwd, boolean save) {
		boolean retval = false;
		String pwdHash = "";

		if (pwd != null) {
			if (cfgData.isPwdEnabled()) {
				String newPwd = pwd + cfgData.getAppID();
				MD5 md = new MD5();
			    md.Update(newPwd);
			    pwdHash = MD5.asHex(md.Final());
				retval = cfgData.getPwd().equals(pwdHash);
			} else {
				// No password configured, always OK
				retval = true; 
			}
		}

		// if password was OK, save its hash, never the password itself
		if(retval && save) 
				getFileSystemService().saveFileImmediate(getFileSystemService().
						getContextPath("/" + this.cfgData.getAppID()), pwdHash.getBytes());

		return retval;
	}

	public void initialize(IApplicationCore applicationCore,
			AppConfigData cfgData) {
		this.applicationCore = applicationCore;
		this.cfgData = cfgData;
	}

	/**
	 * Tries to retrieve the hash of the previous password from file and match.
	 */
	public boolean retrieveAndMatch() {
		boolean retval = false;

		// if we find the saved hash, match it
		InputStream input = getFileSystemService().getFile("/" + this.cfgData.getAppID());
		if (input != null) {
			try {
				// The whole file is read, so no buffer size cuts the saved hash short
				byte[] savedHash = IOUtils.toByteArray(input);
				System.out.println("count = " + savedHash.length);  //$NON-NLS-1$
				// No password configured, always OK, as validate has it
				retval = !cfgData.isPwdEnabled() || cfgData.getPwd().equals(new String(savedHash));
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				IOUtils.close(input);
			}
		}

		return retval;
	}

	public boolean validate(String pwd) {
		return validate(pwd, true);
	}
}
