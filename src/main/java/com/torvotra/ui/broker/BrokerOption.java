/*
 * Plain data holder for an option's title, subtitle, value and type code.
 */
package com.torvotra.ui.broker;

public class BrokerOption {
    public String title;
    public String subtitle;
    public String value;
    public int type;
}
