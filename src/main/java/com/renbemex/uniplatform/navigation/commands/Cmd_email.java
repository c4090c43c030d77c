/*
 * Sends an email from up to three positional arguments: the recipient, then an optional cc and an
 * optional bcc. With no arguments nothing is sent, and an absent or null cc or bcc is passed on as
 * an empty string.
 */
package com.renbemex.uniplatform.navigation.commands;

import com.renbemex.uniplatform.services.ICommandService;

import java.util.Vector;

public class Cmd_email implements ICommand {

    public void execute(ICommandService iCommandService, Vector args) {
        int numArgs = args.size();

        if (numArgs > 0) {
            String to = (String)args.elementAt(0);
            String cc = null;
            String bcc = null;
            if (numArgs > 1) {
                cc = (String)args.elementAt(1);
                if (numArgs > 2) {
                    bcc = (String)args.elementAt(2);
                }

            }

            iCommandService.sendEmail(to, cc == null ? "" : cc, bcc == null ? "" : bcc);
        }
    }

}
