/*
 * Declares the store app's main activity as a plain SplashScreen subclass with nothing added.
 */
package br.com.mibevel.store

import br.com.mibevel.base.SplashScreen

class MainActivity : SplashScreen()
