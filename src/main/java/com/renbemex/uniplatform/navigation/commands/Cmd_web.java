package com.renbemex.uniplatform.navigation.commands;

import com.renbemex.uniplatform.services.ICommandService;
import com.renbemex.uniplatform.utils.CollectionUtils;

import java.util.Vector;

public class Cmd_web implements ICommand {


    public void execute(ICommandService iCommandService, Vector args) {
        String url = CollectionUtils.firstString(args);

        if (url.indexOf("://") < 0) {
            url = "http://" + url;
        }

        iCommandService.browse(url);
    }

}
