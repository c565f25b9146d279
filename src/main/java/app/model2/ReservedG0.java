package app.model2;

/**
 * Empty class with no fields or methods; carries no state.
 */
public class ReservedG0 {

}
