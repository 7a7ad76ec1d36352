/*
 * Declares an empty controller class with no fields or methods.
 */
package vn.com.quademex.umer.controllers;

public class AuditPLController {
}
