/*
 * Supplies the id and display name that CategoriaAdapter uses to label, key and look up a
 * category.
 */
package com.belrinor.bluetvplus.adapters

interface Categorizable {
    val categoryId: String
    val categoryName: String
}
