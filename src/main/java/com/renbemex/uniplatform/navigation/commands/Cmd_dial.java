/*
 * Dials a number by passing the first argument, as returned by CollectionUtils.firstString,
 * straight to the command service's dialNumber.
 */
package com.renbemex.uniplatform.navigation.commands;

import com.renbemex.uniplatform.services.ICommandService;
import com.renbemex.uniplatform.utils.CollectionUtils;

import java.util.Vector;

public class Cmd_dial implements ICommand {


    public void execute(ICommandService iCommandService, Vector args) {
        iCommandService.dialNumber(CollectionUtils.firstString(args));
    }

}
