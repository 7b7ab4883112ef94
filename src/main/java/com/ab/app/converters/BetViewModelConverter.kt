/*
 * Declares a class with no constructor parameters, members or state.
 */
package com.ab.app.converters

class BetViewModelConverter
