/*
 * Declares a pair of string getters, getTest and getFormal, whose values implementations define.
 */
package com.meltavio.oversea.network.environment;

public interface IEnvironment {
    String getTest();

    String getFormal();
}
