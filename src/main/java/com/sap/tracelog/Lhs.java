/*
 * Assignable operand: an Rhs that can also resolve to a Var, or throw Parser.EvalException.
 */
package com.sap.tracelog;

interface Lhs<T> extends Rhs<T> { Var<T> var() throws Parser.EvalException; }
