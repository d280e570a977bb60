/*
 * Turns a collected crash report into plain text and passes it to Logger.logCrash. The text starts
 * with the device id, the game data version and, when a machine is loaded, its name, followed by
 * every report field as "KEY := value" lines.
 */
package jp.talveren.casino.util;

import java.util.Map;

import jp.talveren.casino.CasinoPreferences;
import jp.talveren.casino.Logger;
import jp.talveren.casino.Model;
import jp.talveren.jackpot.CasinoApplication;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

public class CrashReporter implements ReportSender {

    @Override
    public void send(CrashReportData report) throws ReportSenderException {
        StringBuilder b = new StringBuilder();
        
        b.append("\nUDID").append(" := ").append(CasinoApplication.getUdid()).append("\n");
        b.append("GAME_DATA_VERSION").append(" := ").append(CasinoPreferences.getInstance().getGameDataVersion()).append("\n");
        // The machine line is left out when no machine is loaded.
        if (Model.getInstance().mMachineVO != null) {
            b.append("MACHINE_NAME").append(" := ").append(Model.getInstance().mMachineVO.name).append("\n");
        }
        // Fields appear in the report map's iteration order, each on its own line.
        for(Map.Entry<ReportField,String> entry : report.entrySet()) {
            b.append(entry.getKey()).append(" := ").append(entry.getValue()).append("\n");
        }
        
        Logger.logCrash(b.toString());
    }

}
