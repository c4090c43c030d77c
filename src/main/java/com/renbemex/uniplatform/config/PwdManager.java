package com.renbemex.uniplatform.config;

import com.renbemex.uniplatform.IApplicationCore;
import com.renbemex.uniplatform.services.IFileSystemService;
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
	 * Validates password and saves if successful
	 */
	private boolean validate(String pwd, boolean save) {
		boolean retval = false;

		if (pwd != null) {
			if (cfgData.isPwdEnabled()) {
				String newPwd = pwd + cfgData.getAppID();
				MD5 md = new MD5();
			    md.Update(newPwd);
			    String pwdHash = MD5.asHex(md.Final());
				retval = cfgData.getPwd().equals(pwdHash);
			} else {
				// No password configured, always OK
				retval = true; 
			}
		}

		// if password was OK, save it
		if(retval && save) 
				getFileSystemService().saveFileImmediate(getFileSystemService().
						getContextPath("/" + this.cfgData.getAppID()), pwd.getBytes());

		return retval;
	}

	public void initialize(IApplicationCore applicationCore,
			AppConfigData cfgData) {
		this.applicationCore = applicationCore;
		this.cfgData = cfgData;
	}

	/**
	 * Tries to retrieve the previous password from file and match.
	 */
	public boolean retrieveAndMatch() {
		boolean retval = false;

		// if we find the password, validate it
		InputStream input = getFileSystemService().getFile("/" + this.cfgData.getAppID());
		if (input != null) {
			try {
				byte[] pwdBuffer = new byte[PwdManager.DEFAULT_MAX_PWD_SIZE];
				int count = input.read(pwdBuffer);
				System.out.println("count = " + count);  //$NON-NLS-1$
				// An empty file reads as -1
				if (count < 0) {
					count = 0;
				}
				byte[] sliced_pswd = new byte[count];
				for (int i = 0; i < count; i++) {
					sliced_pswd[i] = pwdBuffer[i];
				}
				retval = validate(new String(sliced_pswd), false);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return retval;
	}

	public boolean validate(String pwd) {
		return validate(pwd, true);
	}
}
