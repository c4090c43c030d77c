/*
 * Shows a map from its arguments in one of two forms. A first argument starting with "lat:", a
 * second starting with "long:" and a zoom third go to showMap. Any other input is turned into a
 * map query URL and opened with browse.
 */
package com.renbemex.uniplatform.navigation.commands;

import com.renbemex.uniplatform.ILog;
import com.renbemex.uniplatform.LogFactory;
import com.renbemex.uniplatform.services.ICommandService;

import java.util.Vector;

public class Cmd_map implements ICommand {

    private static final ILog LOG = LogFactory.getLog("Cmd_map");

    private static final String LAT = "lat:";
    private static final String LONG = "long:";
    private static final String ZOOM = "zoom:";
    private static final String MAP_URL = "http://maps.google.com/maps?q=";

    public void execute(ICommandService iCommandService, Vector args) {

        String mapURL = (String)args.elementAt(0);

        // check if the url to the map information is given to us or
        // if the lat/long information is given to us.
        if (mapURL.startsWith(LAT)) {
            // Any parse failure, missing argument or wrong type in this branch is caught and only
            // logged, so no map is shown.
            double lat = 0;
            double lon = 0;
            try {
                lat = Double.parseDouble(mapURL.substring(LAT.length()));
                mapURL = (String)args.elementAt(1);
                // If the second argument lacks the long: prefix, nothing is shown and nothing is
                // logged.
                if (mapURL.startsWith(LONG)) {
                    lon = Double.parseDouble(mapURL.substring(LONG.length()));

                    iCommandService.showMap(lat, lon, Integer.parseInt(args.elementAt(2).toString()));
                }
            } catch (Exception ex) {
                LOG.error("Invalid parameters for map ");
            }
        } else {
            // A first argument that already starts with MAP_URL is browsed unchanged, and the
            // remaining arguments are ignored.
            if (!mapURL.startsWith(MAP_URL)) {
                StringBuffer mURL = new StringBuffer(MAP_URL);

                // Arguments are joined with commas, and spaces and newlines become '+'. For
                // example, ["1 Main St", "Springfield"] gives MAP_URL followed by
                // "1+Main+St,Springfield".
                for (int i = 0; i < args.size(); i++) {
                    if (i != 0) {
                        mURL.append(",");
                    }
                    mURL.append(args.elementAt(i).toString());
                }

                mapURL = mURL.toString();
                mapURL = mapURL.replace(' ', '+');
                mapURL = mapURL.replace('\n', '+');
            }

            LOG.debug("map URL = " + mapURL);

            iCommandService.browse(mapURL);
        }
    }


}
