// Stand-in for FML's IConfigSpec: a config layout that is handed its loaded values.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.Config;

public interface IConfigSpec {
    /** Receives the values read from the config file (empty when there is no file). */
    void acceptConfig(Config config);
}
