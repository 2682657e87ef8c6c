/*
 * Mealy state holding only a memory vector. Its outputs live on its transitions.
 */
package de.dalremex.adt.converter.sctoregex.FSMfSC;

import de.dalremex.adt.converter.sctoregex.BESfSC.BooleanVector;

public class MealyState extends State<MealyTransition> {

    public MealyState(BooleanVector bv) {
        super(bv);
    }
}
