// Stand-in for the persistence framework's checked data access exception, which no registry serves.
package com.adventnet.persistence;

public class DataAccessException extends Exception {

    public DataAccessException(String message) {
        super(message);
    }
}
