// Stands in for the Honor CCC digital key SDK: the configuration of a key to share.
package com.hihonor.cccapi;

public class KeyConfigurationData {
    public String friendlyName;
}
