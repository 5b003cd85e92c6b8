/*
 * A serializable bank card, so it can travel as an Intent extra.
 */
package com.base.app1008.client.bean;

import java.io.Serializable;

public class BankCardBean implements Serializable {
    public String id;
    public String type;
    public String last_card;
}
