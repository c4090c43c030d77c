/*
 * Adds a contact through the command service, building the PIMAddressData from the first argument,
 * which must be present and be a String.
 */
package com.renbemex.uniplatform.navigation.commands;

import com.renbemex.uniplatform.cmd.PIMAddressData;
import com.renbemex.uniplatform.services.ICommandService;

import java.util.Vector;

public class Cmd_addr implements ICommand {

    public void execute(ICommandService iCommandService, Vector args) {
        iCommandService.addContact(new PIMAddressData((String)args.elementAt(0)));
    }
}
