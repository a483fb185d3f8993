/*
 * Describes one form row; PageFormHolder uses formType to choose the row's holder.
 */
package com.bm001.ehome.fragment.aunt.edit;

public class FormItemData {
    public String formType;
}
