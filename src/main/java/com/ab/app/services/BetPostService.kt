/*
 * Declares BetPostService, an empty class with no members or behavior.
 */
package com.ab.app.services

class BetPostService
