package core.Estats;

/**
 * Estat d'un automat, identificat pel seu nom: dos estats amb el mateix nom són el mateix estat
 */
public class State implements Comparable<State> {
    private String nom;

    public State(String nom) {
        this.nom = nom;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public boolean isEmpty() {
        return nom.isEmpty();
    }

    @Override
    public int compareTo(State state) {
        return nom.compareTo(state.nom);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof State)) return false;
        return nom.equals(((State) o).nom);
    }

    @Override
    public int hashCode() {
        return nom.hashCode();
    }

    @Override
    public String toString() {
        return nom;
    }
}
