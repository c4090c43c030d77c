/*
 * Shows version text built from the first argument (an empty string when it is null), a line
 * break, then CEVersion.version. For example, "App 1" gives "App 1", a new line, then "CE 2.5.0".
 */
package com.renbemex.uniplatform.navigation.commands;

import com.renbemex.uniplatform.services.ICommandService;

import java.util.Vector;

public class Cmd_ver implements ICommand {

    public void execute(ICommandService iCommandService, Vector args) {
        String verStr = (String)args.elementAt(0);
        if (verStr == null) {
            verStr = "";
        }

        iCommandService.showVersion(verStr + "\n" + CEVersion.version);
    }

}
