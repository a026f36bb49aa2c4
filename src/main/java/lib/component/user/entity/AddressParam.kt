/*
 * Holds one HashMap of string keys to string values; equality compares the map's contents.
 */
package lib.component.user.entity

data class AddressParam (val address: HashMap<String, String>)
